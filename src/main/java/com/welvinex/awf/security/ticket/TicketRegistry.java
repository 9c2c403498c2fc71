package com.welvinex.awf.security.ticket;

import java.util.Collection;

/**
 * Interface defining the operations to be performed on the central ticket cache.
 *
 */
public interface TicketRegistry {

    /**
     * Adds a ticket to the registry. Ticket storage model is non-deterministic
     * but Tickets should be uniquely identifiable.
     *
     * @param ticket the ticket to add to the state.
     */
    void addTicket(Ticket ticket);

    /**
     * Retrieves a ticket from the cache, validates that it was assigned the
     * specific class, and returns the ticket.
     *
     * @param ticketId the ticket id to retrieve.
     * @param clazz    the type that it was assigned.
     * @param <T>      type.
     * @return the ticket if its is valid, null otherwise.
     */
    <T extends Ticket> T getTicket(String ticketId, Class<T> clazz);

    /**
     * Retrieves a ticket of untyped class from the cache and returns the ticket.
     *
     * @param ticketId the ticket id to retrieve.
     * @return the ticket if present, null otherwise.
     */
    Ticket getTicket(String ticketId);

    /**
     * Removes a specific ticket.  This is only invoked if it has been determined that the ticket is no longer needed.
     *
     * @param ticketId the Id of the ticket to be removed.
     * @return true if the ticket was removed, false otherwise.
     */
    boolean deleteTicket(String ticketId);

    /**
     * Updates the ticket within the registry.
     *
     * @param ticket Ticket to update
     */
    void updateTicket(Ticket ticket);

    /**
     * Gets collection of tickets in registry.
     *
     * @return Collection of Ticket objects
     */
    Collection<Ticket> getTickets();
}
