package com.welvinex.awf.security.policy;

/**
 * Builds {@link Permission} instances.
 */
public interface PermissionBuilder {

    /**
     * Builds a new permission of the specified class with the given parameters. Objects (names) must be mapped to their string
     * representation and used as name parameter for the permission.
     * 
     * @param permissionClass The target permission class
     * @param object Object for which a permission is going to be created. The permissionBuild might use the object to invoke
     *            methods on it to determine for e.g. names for the permission.
     * @param actions The comma separated list of actions. The permission builder should not assume a specific order because the
     *            actions might have been sorted.
     * @return The created instance of Permission
     * @throws PermissionBuildException If there is a problem while building the permission instance
     */
    public Permission buildPermission(Class<? extends Permission> permissionClass, Object object, String actions);
}
