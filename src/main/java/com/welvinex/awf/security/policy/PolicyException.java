package com.welvinex.awf.security.policy;

import com.welvinex.awf.security.SecurityRuntimeException;

/**
 * Reports a failing {@link PolicyDao} or a stored permission record that cannot be rebuilt.
 * Unchecked, so policy callers need no throws clause.
 */
public class PolicyException extends SecurityRuntimeException {

    /**
     * @param cause The cause; its string form becomes the message
     */
    public PolicyException(Throwable cause) {
        // String.valueOf turns a null cause into "null" instead of throwing, so the message is
        // never null.
        super(String.valueOf(cause), cause);
    }

    /**
     * @param message The exception message
     */
    public PolicyException(String message) {
        super(message);
    }
}
