package com.welvinex.awf.security.ticket;

import com.welvinex.awf.util.RandomStringGenerator;

/**
 * Generates ticket ids of a fixed length, 35 characters unless reconfigured.
 */
public class DefaultTicketGenerator implements TicketGenerator {

    /**
     * Default ticket length.
     */
    private static final int DEFAULT_TICKET_LENGTH = 35;

    /**
     * RandomStringGenerator object.
     */
    private RandomStringGenerator generator = new RandomStringGenerator(DEFAULT_TICKET_LENGTH);


    /**
     * Sets the ticket ID length.
     * @param ticketLength Length of generated ticket IDs.
     */
    public void setTicketLength(int ticketLength) {
        // Replaces the generator, so the new length applies only to tickets generated afterwards.
        this.generator = new RandomStringGenerator(ticketLength);
    }


    /**
     * {@inheritDoc}
     */
    public String generateTicket() {
        return generator.getNewString();
    }

}
