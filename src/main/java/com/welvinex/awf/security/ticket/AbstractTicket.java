package com.welvinex.awf.security.ticket;

/**
 * Base class for tickets: holds the id, the creation time, the time of the last use, the use
 * count and the explicit expiry flag that the expiration policies read. The mutable state is
 * volatile because a registry cleaner reads tickets from another thread.
 */
public abstract class AbstractTicket implements Ticket {

    private static final long serialVersionUID = 3106497436405283441L;

    private final String id;

    private final long created;

    private volatile long lastTimeUsed;

    private volatile int useCount;

    private volatile boolean expired;

    /**
     * Creates a ticket; its creation time is also its first last-use time.
     *
     * @param id the id of the ticket
     */
    protected AbstractTicket(String id) {
        this.id = id;
        this.created = System.currentTimeMillis();
        // A new ticket counts as just used, so idle time is measured from creation.
        this.lastTimeUsed = this.created;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getId() {
        return id;
    }

    /**
     * Counts a use and stamps its time.
     */
    @Override
    public synchronized void use() {
        // synchronized because useCount++ is a read followed by a write; volatile alone would lose
        // counts under concurrent use.
        useCount++;
        lastTimeUsed = System.currentTimeMillis();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getLastTimeUsed() {
        return lastTimeUsed;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getCreated() {
        return created;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getUseCount() {
        return useCount;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isExpired() {
        return expired;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void expire() {
        // A single volatile write needs no lock. Nothing in this class clears the flag again, so
        // expiry is final.
        expired = true;
    }
}
