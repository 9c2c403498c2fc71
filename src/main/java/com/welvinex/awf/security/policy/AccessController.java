package com.welvinex.awf.security.policy;

import java.io.Serializable;

/**
 * Checks permissions against the permissions granted and denied to the caller.
 */
public interface AccessController extends Serializable {
    
    /**
     * Check the permission and throw an Exception if not allowed by this instance
     *
     * @param permission The permission to check
     * @throws AccessControlException Access was not allowed by this instance
     */
    void checkPermission(Permission permission) throws AccessControlException;
    
    /**
     * Return <code>true</code> if the permission is allowed by this instance
     *
     * @param permission The permission to check
     * @return <code>true</code> if permission allowed, otherwise <code>false</code>
     * @throws AccessControlException The permission was explicitly denied
     */
    boolean hasPermission(Permission permission) throws AccessControlException;
    
}
