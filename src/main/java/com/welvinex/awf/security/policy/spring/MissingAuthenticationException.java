package com.welvinex.awf.security.policy.spring;

import com.welvinex.awf.security.SecurityRuntimeException;

/**
 * Runtime exception thrown if an authentication token is required but not available.
 */
public class MissingAuthenticationException extends SecurityRuntimeException {

    /**
     * Unchecked, so callers that need an authentication do not have to declare it.
     */
    public MissingAuthenticationException(String message, Throwable cause) {
        super(message, cause);
    }

    public MissingAuthenticationException(String message) {
        super(message);
    }
}
