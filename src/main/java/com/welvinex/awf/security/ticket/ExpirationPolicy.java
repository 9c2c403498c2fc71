package com.welvinex.awf.security.ticket;

/**
 * Interface that defines the expiration policy for tickets.  Implementations of
 * this interface must decide if a ticket is expired.
 *
 */
public interface ExpirationPolicy {

    /**
     * Determine if the ticket is expired or not.
     *
     * @param ticket the ticket to check against
     * @return true if the ticket is expired, false otherwise.
     */
    boolean isExpired(Ticket ticket);

}
