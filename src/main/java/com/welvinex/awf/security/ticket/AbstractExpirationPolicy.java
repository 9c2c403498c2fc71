package com.welvinex.awf.security.ticket;

/**
 * Abstract implementation of an expiration policy that contains the common
 * logic for when expiration policies are expired. It delegates evaluation to
 * the "expired by rule" policies in "isExpiredByRule".
 *
 */
public abstract class AbstractExpirationPolicy implements ExpirationPolicy {

    /**
     * {@inheritDoc}
     */
    public boolean isExpired(final Ticket ticket) {
        // A null ticket is treated as expired so callers can discard it without a separate check.
        if (ticket == null) {
            return true;
        }

        // An explicitly expired ticket skips the rule.
        return ticket.isExpired() || isExpiredByRule(ticket);
    }

    /**
     * Determines if this expiration policy thinks the ticket is expired based on some ruling mechanism.
     *
     * @param ticket the Ticket
     * @return true if this expiration policy thinks that ticket is expired, false otherwise
     */
    protected abstract boolean isExpiredByRule(Ticket ticket);

}
