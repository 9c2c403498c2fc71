package com.welvinex.awf.security.ticket;

/**
 *
 *          <p>
 *          Interface to define what the underlying implementations need to do
 *          when cleaning the ticket registry of expired tickets.
 */
public interface TicketRegistryCleaner {

    /**
     * Method to trigger the removing logic.
     */
    void clean();
}
