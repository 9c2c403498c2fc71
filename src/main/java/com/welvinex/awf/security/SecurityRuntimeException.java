package com.welvinex.awf.security;

/**
 * Unchecked base exception of the security package, so callers need no throws clause.
 */
public class SecurityRuntimeException extends RuntimeException {

    /**
     * Base of PolicyException and InvalidTicketException, so one catch handles both.
     */
    public SecurityRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public SecurityRuntimeException(String message) {
        super(message);
    }
}
