package com.welvinex.awf.security.policy;

import java.io.Serializable;

/**
 * A {@link Permission} that implies every other permission. Granting it gives full access; denying it refuses everything.
 *
 * @see AllPermissionCollection
 */
public final class AllPermission implements Permission, Serializable {

    /**
     * Fixed so serialized instances stay readable after the class changes.
     */
    private static final long serialVersionUID = -2916474571451318075L;

    /**
     * Creates an <code>AllPermission</code>; it has neither a name nor actions.
     */
    public AllPermission() {
    }

    /**
     * Always <code>true</code>, whatever the type of the passed permission.
     *
     * @see Permission#implies(Permission)
     */
    @Override
    public boolean implies(Permission permission) {
        // The argument is never looked at, not even for null, so every permission is implied.
        return true;
    }

    /**
     * Returns a new <code>AllPermissionCollection</code> object instance.
     *
     * @see Permission#newPermissionCollection()
     */
    @Override
    public PermissionCollection newPermissionCollection() {
        return new AllPermissionCollection();
    }

    /**
     * All instances are equal.
     */
    @Override
    public boolean equals(Object o) {
        // Any two instances are equal and hash alike, so a set holds at most one.
        return o instanceof AllPermission;
    }

    @Override
    public int hashCode() {
        // Hashes the class name, so all instances give the same value.
        return getClass().getName().hashCode();
    }

    @Override
    public String toString() {
        return "(" + getClass().getName() + ")";
    }
}
