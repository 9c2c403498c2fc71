package com.welvinex.awf.security.ticket;

/**
 * Time-based idle time out expiration policy.
 *
 */
public class TimeoutExpirationPolicy extends AbstractExpirationPolicy {

    /** Default one hour in milliseconds used as the timeout. */
    private static final long ONE_HOUR = 60 * 60 * 1000;

    /** Time unit for amount of time for an entry to idle before being removed. */
    private long timeout = ONE_HOUR;


    /**
     * Sets the idle time allowed before the ticket expires.
     *
     * @param timeout the time to idle before expiring the ticket.
     */
    public void setTimeout(final long timeout) {
        this.timeout = timeout;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isExpiredByRule(final Ticket ticket) {
        final long system = System.currentTimeMillis();
        final long lastUsed = ticket.getLastTimeUsed();

        // Idle time since the last use; with the one hour default a ticket last used at 1,000 ms
        // expires from 3,601,000 ms on. A timeout of 0 or less expires every ticket.
        return (system - lastUsed) >= this.timeout;
    }

}
