package com.welvinex.awf.web.vc;

/**
 * Unchecked, so tag and field configuration failures need no throws clause.
 */
public class TagException extends RuntimeException {

    /**
     * Keeps the cause, so the underlying failure stays in the stack trace.
     */
    public TagException(String message, Throwable cause) {
        super(message, cause);
    }

    public TagException(String message) {
        super(message);
    }
}
