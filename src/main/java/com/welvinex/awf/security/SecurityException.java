package com.welvinex.awf.security;

/**
 * Checked base exception of the security package, so callers of access checks must handle a
 * refusal.
 */
public class SecurityException extends Exception {

    public SecurityException() {
        super();
    }

    public SecurityException(String message) {
        super(message);
    }

    /**
     * Keeps the cause so the failure behind a refused access check stays in the trace.
     */
    public SecurityException(String message, Throwable cause) {
        super(message, cause);
    }
}
