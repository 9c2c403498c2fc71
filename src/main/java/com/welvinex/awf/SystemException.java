package com.welvinex.awf;

/**
 * Unchecked, so configuration failures need no throws clause.
 */
public class SystemException extends RuntimeException {

    /**
     * Keeps the cause so the underlying configuration failure stays in the stack trace.
     */
    public SystemException(String message, Throwable cause) {
        super(message, cause);
    }

    public SystemException(String message) {
        super(message);
    }
}
