/*
 * Tests the ticket infrastructure: the registry's lookup by id and type, the expiration policies
 * alone and combined, the cleaner that removes expired tickets, and the id generator.
 * StampedTicket fixes a ticket's creation and last-use times relative to now, so the time-based
 * policies can be checked without waiting.
 */
package com.welvinex.awf.security.ticket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class TicketTest {

    /**
     * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000, well within int range before widening
     * to long.
     */
    private static final long HOUR = 60 * 60 * 1000;

    /** A ticket whose creation and last-use times are given. */
    static class StampedTicket extends AbstractTicket {

        private final long created;
        private final long lastTimeUsed;

        /**
         * Both times are given as ages. For example, createdAgo = 2 * HOUR sets created to two
         * hours before construction.
         */
        StampedTicket(long createdAgo, long lastUsedAgo) {
            // Every StampedTicket has the id "stamped", so only one fits in a registry under that
            // id.
            super("stamped");
            long now = System.currentTimeMillis();
            this.created = now - createdAgo;
            this.lastTimeUsed = now - lastUsedAgo;
        }

        @Override
        public long getCreated() {
            return created;
        }

        @Override
        public long getLastTimeUsed() {
            return lastTimeUsed;
        }
    }

    @Test
    void registryStoresTicketsByIdAndType() {
        DefaultTicketRegistry registry = new DefaultTicketRegistry();
        SessionTicket session = new SessionTicket("s1", "value");
        registry.addTicket(session);
        registry.addTicket(new StampedTicket(0, 0));

        assertSame(session, registry.getTicket("s1", SessionTicket.class));
        assertSame(session, registry.getTicket("s1", AbstractTicket.class));
        // A stored ticket of the wrong type throws InvalidTicketException, while an unknown id
        // gives null.
        assertThrows(InvalidTicketException.class, () -> registry.getTicket("stamped", SessionTicket.class));
        assertNull(registry.getTicket("none", SessionTicket.class));
        assertEquals(2, registry.getTickets().size());

        // true while the ticket exists, false once it is gone.
        assertTrue(registry.deleteTicket("s1"));
        assertFalse(registry.deleteTicket("s1"));
        assertNull(registry.getTicket("s1"));
    }

    @Test
    void expirationPolicies() {
        Ticket ticket = new SessionTicket("s1", "value");
        // The default UseCountExpirationPolicy treats a ticket as expired after a single use.
        UseCountExpirationPolicy useCount = new UseCountExpirationPolicy();
        NeverExpiresExpirationPolicy never = new NeverExpiresExpirationPolicy();
        CompositeExpirationPolicy composite = new CompositeExpirationPolicy();
        UseCountExpirationPolicy twice = new UseCountExpirationPolicy();
        twice.setNumberOfUses(2);
        // With the limit raised to two uses, the composite is not expired after one use but is
        // after two. A later assertion expects it expired through the time-to-live policy alone,
        // so it expires as soon as any member does.
        composite.setExpirationPolicies(List.of(twice, new TimeToLiveExpirationPolicy()));

        assertFalse(useCount.isExpired(ticket));
        ticket.use();
        assertTrue(useCount.isExpired(ticket));
        assertFalse(composite.isExpired(ticket));
        ticket.use();
        assertTrue(composite.isExpired(ticket));
        // The never-expires policy ignores use counts but still honours an explicit expire().
        assertFalse(never.isExpired(ticket));
        ticket.expire();
        assertTrue(never.isExpired(ticket));

        // idle time counts from the last use, time to live from the creation (both one hour by default)
        TimeoutExpirationPolicy timeout = new TimeoutExpirationPolicy();
        TimeToLiveExpirationPolicy timeToLive = new TimeToLiveExpirationPolicy();
        // Created two hours ago but used one minute ago: within the idle timeout, past the time to
        // live.
        Ticket oldButBusy = new StampedTicket(2 * HOUR, 60_000);
        // Idle for two hours, so the idle timeout has passed.
        Ticket idle = new StampedTicket(2 * HOUR, 2 * HOUR);
        // One minute old, within the time to live.
        Ticket young = new StampedTicket(60_000, 60_000);
        assertFalse(timeout.isExpired(oldButBusy));
        assertTrue(timeout.isExpired(idle));
        assertTrue(timeToLive.isExpired(oldButBusy));
        assertFalse(timeToLive.isExpired(young));
        // Unused, so the two-use limit is not reached, but at two hours old the time-to-live
        // member expires it.
        assertTrue(composite.isExpired(new StampedTicket(2 * HOUR, 0)));
    }

    @Test
    void cleanerRemovesExpiredTickets() {
        DefaultTicketRegistry registry = new DefaultTicketRegistry();
        SessionTicket used = new SessionTicket("used", "v");
        // One use is enough for the default use-count policy that the cleaner gets, so "used" is
        // expired and "fresh" is not.
        used.use();
        registry.addTicket(used);
        registry.addTicket(new SessionTicket("fresh", "v"));
        DefaultTicketRegistryCleaner cleaner = new DefaultTicketRegistryCleaner();
        cleaner.setTicketRegistry(registry);
        cleaner.setExpirationPolicy(new UseCountExpirationPolicy());

        cleaner.clean();

        assertNull(registry.getTicket("used"));
        assertEquals("fresh", registry.getTickets().iterator().next().getId());
        assertEquals(1, registry.getTickets().size());
    }

    @Test
    void generatorIssuesDistinctIdsOfItsLength() {
        DefaultTicketGenerator generator = new DefaultTicketGenerator();
        String first = generator.generateTicket();
        // Default ids are 35 characters long, and two calls give different ids.
        assertEquals(35, first.length());
        assertNotEquals(first, generator.generateTicket());
        // Changes the length of ids generated afterwards.
        generator.setTicketLength(12);
        assertEquals(12, generator.generateTicket().length());
    }
}
