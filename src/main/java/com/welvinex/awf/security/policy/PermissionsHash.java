package com.welvinex.awf.security.policy;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * This class implements a simple hash collection of permissions
 * A given Permissions object can store a collection of PermissionsHash
 * objects.
 */
final class PermissionsHash extends AbstractPermissionCollection {

    /**
     * Key and value are the same Permission.
     */
    private final Map<Permission, Permission> perms;

    /**
     * Creates an empty PermissionsHash object.
     */
    PermissionsHash() {
        // Hashtable is synchronized, so single add and get calls need no extra locking here.
        perms =  new Hashtable<Permission, Permission>(11);
    }

    /**
     * Adds a permission the hash collection.
     */
    @Override
    public void add(Permission permission) {
        // Equal permissions replace each other, so duplicates are stored once.
        perms.put(permission, permission);
    }

    /**
     * Checks if this hash collection of permissions implies the given permission.
     */
    @Override
    public boolean implies(Permission permission) {
        // The exact-match lookup is a fast path; a stored equal permission may still not imply the
        // request, so the full scan follows.
        Permission p = perms.get(permission);

        if ((p != null) && p.implies(permission))
            return true;

        // Falls back to a linear scan because a broader permission can imply one it is not equal
        // to.
        for (Permission value : this) {
            if (value.implies(permission))
                return true;
        }

        return false;
    }


    /**
     * Returns an enumeration of the permissions in this hash collection.
     *
     */
    @Override
    public Iterator<Permission> iterator() {
        return perms.values().iterator();
    }

}
