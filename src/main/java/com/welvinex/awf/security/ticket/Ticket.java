package com.welvinex.awf.security.ticket;

import java.io.Serializable;

/**
 * Interface for predefining methods that must be implemented for a Ticket that
 * is governed by an ExpirationPolicy.
 */
public interface Ticket extends Serializable {

    /**
     * @return the id of the ticket.
     */
    String getId();

    /**
     * Marks the ticket as used.
     */
    void use();

    /**
     * @return the last time the ticket was used.
     */
    long getLastTimeUsed();

    /**
     * @return the time the ticket was created.
     */
    long getCreated();

    /**
     * @return the number of times this ticket has been used.
     */
    int getUseCount();

    /**
     * Checks if the ticket has been expired explicitly.
     *
     * @return <code>true</code> if this ticket has been expired explicitly,
     * false otherwise.
     */
    boolean isExpired();

    /**
     * Expires the ticket.
     */
    void expire();
}
