package com.welvinex.awf.security.ticket;

/**
 * Expiration policy whose rule never expires a ticket; a ticket only counts as
 * expired when it has been expired explicitly.
 *
 */
public class NeverExpiresExpirationPolicy extends AbstractExpirationPolicy {

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isExpiredByRule(Ticket ticket) {
        // Explicit expiry is still honoured by AbstractExpirationPolicy.isExpired.
        return false;
    }
}
