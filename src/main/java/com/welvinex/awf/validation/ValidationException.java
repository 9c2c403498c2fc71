package com.welvinex.awf.validation;

/**
 * Unchecked, so rule configuration and validation failures need no throws clause.
 */
public class ValidationException extends RuntimeException {

    /**
     * Keeps the cause so the underlying failure stays in the stack trace.
     */
    public ValidationException(String message, Throwable cause) {
        super(message, cause);
    }

    public ValidationException(String message) {
        super(message);
    }
}
