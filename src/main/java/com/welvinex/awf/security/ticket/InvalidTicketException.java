package com.welvinex.awf.security.ticket;

import com.welvinex.awf.security.SecurityRuntimeException;

/**
 * Exception thrown when a ticket is not of the expected type.
 */
public class InvalidTicketException extends SecurityRuntimeException {

    /**
     * Unchecked, so callers looking tickets up need not declare it.
     */
    public InvalidTicketException(final String message) {
        // Takes a message only, because the failure is a type mismatch with no underlying
        // exception.
        super(message);
    }
}
