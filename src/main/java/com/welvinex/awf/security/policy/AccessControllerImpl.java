package com.welvinex.awf.security.policy;

import java.io.Serializable;

/**
 * Default implementation of AccessController.
 */
public class AccessControllerImpl implements Serializable, AccessController {
    private static final long serialVersionUID = 7949292831499667076L;

    private final PermissionCollection grantedPermissions;
    private final PermissionCollection deniedPermissions;

    /**
     * Creates a new <code>AccessController</code> instance with the given allowed and denied permissions. Both permissions will be
     * set to readonly mode and cannot be modified.
     *
     * @param grantedPermissions All granted permissions
     * @param deniedPermissions All denied permissions
     */
    public AccessControllerImpl(PermissionCollection grantedPermissions, PermissionCollection deniedPermissions) {
        if (grantedPermissions == null) {
            throw new IllegalArgumentException("Param grantedPermissions must be not null!");
        }
        if (deniedPermissions == null) {
            throw new IllegalArgumentException("Param deniedPermissions must be not null!");
        }

        // The caller's collections are kept, not copied, and are frozen in place. Any later add on
        // them by their owner throws.
        this.grantedPermissions = grantedPermissions;
        this.deniedPermissions = deniedPermissions;
        this.grantedPermissions.setReadOnly();
        this.deniedPermissions.setReadOnly();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void checkPermission(Permission permission) throws AccessControlException {
        // Deny is checked first, so a denial always overrides a matching grant.
        if (deniedPermissions.implies(permission)) {
            throw new AccessControlException(permission, true);
        }
        if (grantedPermissions.implies(permission)) {
            return;
        }
        // Anything neither denied nor granted is refused, with wasDenied false.
        throw new AccessControlException(permission, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasPermission(Permission permission) throws AccessControlException {
        // An explicit denial is still an exception here. Only "not granted" comes back as false.
        if (deniedPermissions.implies(permission)) {
            throw new AccessControlException(permission, true);
        }

        return grantedPermissions.implies(permission);
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "grantedPermissions = " + grantedPermissions + ", deniedPermissions = " + deniedPermissions;
    }
}
