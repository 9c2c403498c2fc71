package com.welvinex.awf.security.ticket;

/**
 * In contrast to the TimeoutExpiration policy, the last time the ticket was used
 * is not considered. A ticket expires once the time to live has passed since
 * its creation.
 *
 */
public class TimeToLiveExpirationPolicy extends AbstractExpirationPolicy {

    /**
     * One hour in milliseconds.
     */
    private static final long ONE_HOUR = 60 * 60 * 1000;

    /**
     * Maximum time to live.
     */
    private long timeToLive = ONE_HOUR;

    /**
     * Sets the time to live.
     *
     * @param timeout the time to live of the ticket,
     */
    public void setTimeToLive(final long timeout) {
        this.timeToLive = timeout;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isExpiredByRule(final Ticket ticket) {
        final long system = System.currentTimeMillis();
        final long creation = ticket.getCreated();

        // Measured from creation only; with the default of one hour a ticket created at 0 expires
        // at 3,600,000 ms. A timeToLive of 0 or less expires every ticket at once.
        return system - creation >= this.timeToLive;
    }
}
