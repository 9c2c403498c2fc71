package com.welvinex.awf.security.policy;

import java.io.Serializable;

/**
 * A {@link Permission} that protects a specific name only. Names in a name permission are optional - depending on the {@link Name}
 * implementation.
 */
public abstract class NamePermission implements Permission, Serializable {

    private static final long serialVersionUID = -3852996144107030633L;

    private final Name name;

    /**
     * Create a <code>NamePermission</code> instance for the specified name. The name must not be null.
     *
     * @param name
     *            The name for this permission.
     */
    protected NamePermission(Name name) {
        if (name == null) {
            throw new IllegalArgumentException("The permission name cannot be null.");
        }

        this.name = name;
    }

    /**
     * Checks whether the passed permission is implied by this permission. The passed permission must be an instance of same
     * <code>NamePermission</code> subclass (compared by class name) as this permission. Furthermore, the name of the passed
     * permission must be implied by this permissions name. If all of these conditions are valid, this method returns
     * <code>true</code>.
     *
     * @param permission
     *            The permission to check
     * @return <code>true</code> if the passed permission is implied by this permission
     * @see Permission#implies(Permission)
     */
    @Override
    public boolean implies(Permission permission) {
        // As in ActionPermission, class names are compared rather than Class objects, so matching
        // works across class loaders.
        if ((permission == null) || !permission.getClass().getName().equals(getClass().getName())) {
            return false;
        }

        NamePermission that = (NamePermission)permission;

        // The direction matters: this name must imply the other one, not the reverse.
        return this.name.implies(that.name);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Equality also compares class names, so equal names under different subclasses are not
        // equal.
        if (o == null || !getClass().getName().equals(o.getClass().getName())) {
            return false;
        }

        NamePermission that = (NamePermission)o;

        return this.name.equals(that.name);
    }

    @Override
    public int hashCode() {
        // Combines the class name and the name, matching the fields equals compares.
        return getClass().getName().hashCode() * 37 + this.name.hashCode();
    }

    /**
     * Returns the name of this instance in a unambiguous human readable form.
     *
     * @return The name of the permission
     */
    public final String getName() {
        // Returns the Name's toString, which must be an unambiguous form.
        return name.toString();
    }

    /**
     * Returns the name for this permission in the internal form used by the implementation.
     *
     * @return The name object
     * @see com.welvinex.awf.security.policy.NamePermission#getName()
     */
    final Name getNameObject() {
        return name;
    }

    /**
     * Returns a new <code>NamePermissionCollection</code> object instance.
     *
     * @see com.welvinex.awf.security.policy.Permission#newPermissionCollection()
     */
    @Override
    public PermissionCollection newPermissionCollection() {
        return new NamePermissionCollection();
    }
    
    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return  "(" + getClass().getName() + " " + name + ")";
    }

}
