package com.welvinex.awf.security.ticket;

import com.welvinex.awf.security.SecurityRuntimeException;

/**
 * Exception thrown when a Ticket is used but had expired.
 */
public class TicketExpiredException extends SecurityRuntimeException {

    /**
     * Unchecked, so callers using tickets need not declare it.
     */
    public TicketExpiredException(final String message) {
        super(message);
    }

    public TicketExpiredException(final String message, Throwable cause) {
        super(message, cause);
    }
}
