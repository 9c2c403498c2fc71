package com.welvinex.awf.security.ticket;

/**
 * Expiration policy that defines that a ticket is expired after it is used "x" times where "x" stands for the number
 * of uses defined by the policy.  Use the default constructor to accept the default numberOfUses of 1.
 *
 */
public class UseCountExpirationPolicy extends AbstractExpirationPolicy {

    /**
     * The limit to use as a boundary to signal expiration. The ticket is
     * expired if it has been used at least number Of uses times
     */
    private int numberOfUses = 1;


    /**
     * Sets the number of uses to limit this ticket to.
     *
     * @param numberOfUses the number of uses.
     */
    public void setNumberOfUses(final int numberOfUses) {
        this.numberOfUses = numberOfUses;
    }


    /**
     * {@inheritDoc}
     */
    protected boolean isExpiredByRule(final Ticket ticket) {
        // With the default of 1, a ticket is valid before its first use and expired after it; a
        // limit of 0 or less expires every ticket at once.
        return ticket.getUseCount() >= this.numberOfUses;
    }

}
