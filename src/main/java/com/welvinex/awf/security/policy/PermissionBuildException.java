package com.welvinex.awf.security.policy;

import com.welvinex.awf.security.SecurityRuntimeException;

/**
 * Exception to be thrown when {@link PermissionBuilder}s run into problems
 */
public class PermissionBuildException extends SecurityRuntimeException {

    /**
     * @param message The exception message
     */
    public PermissionBuildException(String message) {
        // Unchecked, so callers of buildPermission need no throws clause.
        super(message);
    }

    /**
     * @param message The exception message
     * @param cause The cause of the exception
     */
    public PermissionBuildException(String message, Throwable cause) {
        // The constructors wrap reflective failures, with the original kept as the cause.
        super(message, cause);
    }
}
