package com.welvinex.awf.security.policy;

/**
 * A permission that can imply other permissions and create a matching {@link PermissionCollection}.
 */
public interface Permission {

    /**
     * Implementations here compare class names, so they never imply a permission of another class.
     */
    public boolean implies(Permission permission);

    /**
     * Collections must match the permission type. The action and name collections reject mixed
     * classes.
     */
    public PermissionCollection newPermissionCollection();

}
