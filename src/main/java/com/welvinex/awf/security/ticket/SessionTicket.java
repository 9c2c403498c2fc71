package com.welvinex.awf.security.ticket;

/**
 * Ticket identified by a session id that holds a value associated with the
 * user's HTTP session.
 *
 */
public class SessionTicket extends AbstractTicket {

    private final String ticketValue;

    public SessionTicket(String sessionId, String ticketValue) {
        super(sessionId);
        // The value is required because equals, hashCode and isSessionTicketValue dereference it.
        if (ticketValue == null) {
            throw new IllegalArgumentException("Session ticket value cannot be null.");
        }
        this.ticketValue = ticketValue;
    }

    public String getTicketValue() {
        return ticketValue;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj instanceof SessionTicket) {
            final SessionTicket that = (SessionTicket) obj;
            // Both the id and the value must match; other ticket types are never equal.
            return getId().equals(that.getId()) && ticketValue.equals(that.ticketValue);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal tickets hash alike.
        return 37 + 13 * getId().hashCode() + ticketValue.hashCode();
    }

    @Override
    public String toString() {
        return "SessionTicket(" + getId() + ", " + ticketValue + ")";
    }

    /**
     * Check if a value is the expected value for this session ticket.
     * @param ticketValueToCheck value to check.
     * @return true if the given value equals the ticket value, false otherwise.
     */
    public boolean isSessionTicketValue(String ticketValueToCheck) {
        // A null argument returns false.
        return ticketValue.equals(ticketValueToCheck);
    }
}
