package com.welvinex.awf.security.ticket;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Simple implementation of a ticket registry cleaner. The clean method first collects
 * the tickets that the expiration policy considers expired and then deletes them
 * from the registry.
 */
public class DefaultTicketRegistryCleaner implements TicketRegistryCleaner {

    /**
     * Instance of slf4j Logging.
     */
    protected final Logger logger = LoggerFactory.getLogger(getClass());

    private TicketRegistry ticketRegistry;

    private ExpirationPolicy expirationPolicy;

    /**
     * <p>Default constructor</p>
     *
     */
    public DefaultTicketRegistryCleaner() {
    }

    public void setTicketRegistry(TicketRegistry ticketRegistry) {
        this.ticketRegistry = ticketRegistry;
    }

    public void setExpirationPolicy(ExpirationPolicy expirationPolicy) {
        this.expirationPolicy = expirationPolicy;
    }

    /**
     * Deletes every expired ticket from the registry.
     */
    public void clean() {
        // Expired tickets are collected first and deleted afterwards, so the registry is not
        // changed while its view is iterated.
        this.logger.info("Starting cleaning of expired tickets from ticket registry at [{}].", new Date());

        // first get list of tickets
        final Collection<Ticket> allTickets = this.ticketRegistry.getTickets();

        final List<Ticket> ticketsToRemove = new ArrayList<>();

        // find if any are expired
        for (final Ticket ticket : allTickets) {
            // A ticket added or used after this pass is judged on the next run only.
            if (this.expirationPolicy.isExpired(ticket)) {
                ticketsToRemove.add(ticket);
            }
        }

        this.logger.info("{} tickets found to be removed. Removing now.", ticketsToRemove.size());

        // remove them
        for (final Ticket ticket : ticketsToRemove) {
            // The result is ignored; a ticket already removed elsewhere is skipped without error.
            this.ticketRegistry.deleteTicket(ticket.getId());
        }

        this.logger.info("Finished cleaning of expired tickets from ticket registry at [{}]", new Date());
    }
}
