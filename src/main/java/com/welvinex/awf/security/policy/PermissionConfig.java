package com.welvinex.awf.security.policy;

/**
 * Helper class to store the permission class and the permission builder for a specific permission.
 */
public class PermissionConfig {
    
    private PermissionBuilder permissionBuilder;
    
    private Class<? extends Permission> permissionClass;

    /**
     * Creates a new instance
     */
    public PermissionConfig() {
        // A default builder is set, so buildPermission works after setPermissionClass alone.
        permissionBuilder = new DefaultPermissionBuilder();
    }

    /**
     * Creates a new instance and sets the permission class
     *
     * @param permissionClass
     */
    public PermissionConfig(Class<? extends Permission> permissionClass) {
        super();
        permissionBuilder = new DefaultPermissionBuilder();
        this.permissionClass = permissionClass;
    }

    /**
     * Creates a new instance and sets the permission class and builder
     *
     * @param permissionClass
     * @param permissionBuilder
     */
    public PermissionConfig(Class<? extends Permission> permissionClass, PermissionBuilder permissionBuilder) {
        // The builder is used as given; a null here makes buildPermission throw
        // NullPointerException.
        this.permissionBuilder = permissionBuilder;
        this.permissionClass = permissionClass;
    }

    /**
     * @return the permissionBuilder
     */
    public PermissionBuilder getPermissionBuilder() {
        return permissionBuilder;
    }

    /**
     * @param permissionBuilder
     *            the permissionBuilder to set
     */
    public void setPermissionBuilder(PermissionBuilder permissionBuilder) {
        this.permissionBuilder = permissionBuilder;
    }

    /**
     * @return the permissionClass
     */
    public Class<? extends Permission> getPermissionClass() {
        return permissionClass;
    }

    /**
     * @param permissionClass
     *            the permissionClass to set
     */
    public void setPermissionClass(Class<? extends Permission> permissionClass) {
        this.permissionClass = permissionClass;
    }

    /**
     * Builds a new Permission instance based on the given objects.
     *
     * @param object
     * @param actions
     * @return The built Permission
     * @see com.welvinex.awf.security.policy.PermissionBuilder#buildPermission(Class, Object, String)
     */
    public Permission buildPermission(Object object, String actions) {
        // Only the class is checked here. The builder is assumed non-null.
        if (permissionClass == null) {
            throw new IllegalStateException("Permission class not set.");
        }
        // The object and actions pass unchanged to the builder, which decides which constructor to
        // use.
        return permissionBuilder.buildPermission(permissionClass, object, actions);
    }

}
