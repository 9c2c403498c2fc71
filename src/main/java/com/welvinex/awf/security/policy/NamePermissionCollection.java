package com.welvinex.awf.security.policy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * PermissionCollection for {@link NamePermission}s.
 * </p>
 * 
 * <p>
 * <b>Attention:</b> NamePermissions are compared according to their name (including case!).
 * </p>
 */
class NamePermissionCollection extends AbstractPermissionCollection {

    private static final long serialVersionUID = 739301742472979399L;

    private final List<Permission> permissions = new ArrayList<Permission>();

    /**
     * Set once a TreeName permission whose name is only the wildcard character is added. It
     * short-cuts implies for all names of the collection's class.
     */
    private boolean allAllowed = false;

    private String permClassName;

    /**
     * Creates a <code>NamePermissionCollection</code> instance.
     */
    public NamePermissionCollection() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void add(Permission p) {
        // The read-only check comes first, so even an invalid permission gets
        // IllegalStateException once frozen.
        if (isReadOnly()) {
            throw new IllegalStateException("attempt to add a Permission to a readonly PermissionCollection");
        }

        if (permissions.isEmpty()) {
            // if this is the first permission, set the permission class
            if (p instanceof NamePermission) {
                permClassName = p.getClass().getName();
            }
            else {
                throw new IllegalArgumentException("invalid permission: " + p);
            }
        }
        else if (!p.getClass().getName().equals(permClassName)) {
            throw new IllegalArgumentException("invalid permission: " + p);
        }

        permissions.add(p);

        if (!allAllowed) {
            Name name = ((NamePermission)p).getNameObject();

            if (name instanceof TreeName) {
                TreeName tn = (TreeName)name;
                // The whole name is compared with the wildcard character as a string, so only a
                // lone wildcard sets the flag; a prefixed wildcard does not.
                if (((NamePermission)p).getName().equals(String.valueOf(tn.getWildCardChar()))) {
                    allAllowed = true; // No sync; staleness/duplicates are ok
                }
            }
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean implies(Permission permission) {
        if (permission instanceof NamePermission) {

            NamePermission bp = (NamePermission)permission;

            // just in case the permission was created on another classloader
            // and the name collection is on a higher level classloader, we
            // have to check against the class name and not the class

            if (!bp.getClass().getName().equals(permClassName)) {
                return false;
            }

            // allAllowed is checked only after the class-name match, so it never grants
            // permissions of other classes.
            if (allAllowed) {
                return true;
            }

            for (Permission p : permissions) {
                if (p.implies(permission)) {
                    return true;
                }
            }
            return false;
        }
        else {
            return false;
        }
    }

    @Override
    public Iterator<Permission> iterator() {
        return permissions.iterator();
    }
}
