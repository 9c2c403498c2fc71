package com.welvinex.awf.security.ticket;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Simple in-memory ticket registry.
 */
public class DefaultTicketRegistry implements TicketRegistry {

    /**
     * Map to hold the tickets.
     */
    private final Map<String, Ticket> registry = new ConcurrentHashMap<>();


    /**
     * {@inheritDoc}
     */
    public void addTicket(final Ticket ticket) {
        // A ticket with an id already present replaces the stored one.
        if (ticket == null) {
            throw new IllegalArgumentException("Ticket cannot be null.");
        }

        this.registry.put(ticket.getId(), ticket);

    }


    /**
     * {@inheritDoc}
     *
     * @throws InvalidTicketException if ticket is of the wrong type.
     */
    public <T extends Ticket> T getTicket(final String ticketId, final Class<T> clazz) {
        // A null class is rejected even when no ticket exists, so misuse shows up on every call.
        if (clazz == null) {
            throw new IllegalArgumentException("Ticket class cannot be null.");
        }

        final Ticket ticket = getTicketInternal(ticketId);

        if (ticket == null) {
            return null;
        }

        // A subclass of the requested type is accepted; an unrelated type throws rather than
        // returning null.
        if (!clazz.isAssignableFrom(ticket.getClass())) {
            throw new InvalidTicketException("Ticket ["
                    + ticket.getId()
                    + " is of type "
                    + ticket.getClass()
                    + " when we were expecting "
                    + clazz);
        }

        // Safe cast after the isAssignableFrom check above.
        return (T) ticket;
    }


   /**
    * {@inheritDoc}
    */
   public Ticket getTicket(final String ticketId) {
      return getTicketInternal(ticketId);
    }


    /**
     * Method that actually does the work of locating the ticket in the registry.
     *
     * @param ticketId the ticket ID to locate.
     * @return the ticket if present, null otherwise.
     */
    protected Ticket getTicketInternal(final String ticketId) {
        return this.registry.get(ticketId);
    }


    /**
     * {@inheritDoc}
     */
    public boolean deleteTicket(final String ticketId) {
        return this.registry.remove(ticketId) != null;
    }


    /**
     * {@inheritDoc}
     */
    public Collection<Ticket> getTickets() {
        // Read-only live view of the map; it reflects later additions and removals and iterates
        // without ConcurrentModificationException.
        return Collections.unmodifiableCollection(this.registry.values());
    }

    /**
     * {@inheritDoc}
     */
    public void updateTicket(final Ticket ticket) {
        if (ticket == null) {
            throw new IllegalArgumentException("Ticket cannot be null.");
        }

        final Ticket existingTicket = getTicketInternal(ticket.getId());

        // The same instance is already stored, so there is nothing to write back.
        if (existingTicket == ticket) {
            return;
        }
        this.registry.put(ticket.getId(), ticket);
    }

}
