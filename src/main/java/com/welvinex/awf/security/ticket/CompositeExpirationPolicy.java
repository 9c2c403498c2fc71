package com.welvinex.awf.security.ticket;

import java.util.List;

/**
 * <p>Delegating expiration policy that evaluates multiple
 * policies to determine if a ticket is expired. If <em>ANY</em> child policy
 * says the ticket is expired, the ticket is expired.
 *
 */
public class CompositeExpirationPolicy implements ExpirationPolicy {

    /**
     * List of child policies.
     */
    private List<? extends ExpirationPolicy> expirationPolicies;


    /**
     * Sets the list of child expiration policies.
     *
     * @param expirationPolicies the list of policies
     */
    public void setExpirationPolicies(final List<? extends ExpirationPolicy> expirationPolicies) {
        // Must be set before isExpired is called; a null list throws there.
        this.expirationPolicies = expirationPolicies;
    }


    /**
     * {@inheritDoc}
     * If the list of child policies is empty, the ticket will never expire.
     */
    @Override
    public boolean isExpired(final Ticket ticket) {
        // Stops at the first child that reports expiry, so later children are not evaluated.
        for (final ExpirationPolicy policy : this.expirationPolicies) {
            if (policy.isExpired(ticket)) {
                return true;
            }
        }
        return false;
    }
}
