package com.welvinex.awf.security.ticket;

/*
 * The interface for the ticket generator.
 *
 */
public interface TicketGenerator {

    /**
     * Method to generate a ticket id;
     *
     * @return the id of the ticket to be used.
     */
    String generateTicket();

}
