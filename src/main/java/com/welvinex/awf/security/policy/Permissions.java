package com.welvinex.awf.security.policy;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class represents a heterogeneous collection of permissions objects.
 * The objects are {@link Permission} instances. The are grouped by type of permission,
 * and are represented internally in instances of {@link PermissionCollection}.
 *
 */
public final class Permissions extends AbstractPermissionCollection {

    private static final long serialVersionUID = -1199965730700747510L;

    /**
     * PermissionCollection instances keyed by permission class.
     */
    private final Map<Class<? extends Permission>, PermissionCollection> perms = new HashMap<>(11);

    /**
     * The PermissionCollection for AllPermission, if any.
     */
    private PermissionCollection allPermission = null;

    /**
     * Adds a permission to the Permissions collection.
     * @param  permission the Permission object.
     * @throws IllegalStateException if this Permissions object is marked as readonly.
     *
     */
    @Override
    public void add(Permission permission) {
        // Once marked read-only the collection rejects every add, so callers must finish
        // populating it before sealing it.
        if (isReadOnly()) {
            throw new IllegalStateException("Attempt to add a Permission to a " +
                                            "readonly Permissions object");
        }

        // Looking up the per-class collection creates and registers it on first use, so adding a
        // permission of a new class never fails for want of a bucket.
        PermissionCollection pc = getPermissionCollection(permission);
        pc.add(permission);

        // Keeping a direct handle on the AllPermission bucket lets implies test it first without a
        // map lookup.
        if (permission instanceof AllPermission) {
            allPermission = pc;
        }
    }

    /**
     * Checks if this heterogeneous collection of permissions implies the given permission.
     * @param permission the Permission object to compare.
     * @return true if the given permission is implied by this Permissions object, false if not.
     *
     */
    @Override
    public boolean implies(Permission permission) {
        // A held AllPermission answers every check before the per-class bucket is consulted.
        if (allPermission != null) {
            if (allPermission.implies(permission))
                return true;
        }

        // This lookup may register an empty bucket for a class never added, so a mere check can
        // grow the map.
        PermissionCollection pc = getPermissionCollection(permission);
        return pc.implies(permission);
    }

    /**
     * Returns an enumeration of the permissions in this heterogeneous collection.
     * @return An enumeration of all the permissions.
     *
     */
    @Override
    public Iterator<Permission> iterator() {
        return new PermissionsIterator(perms.values().iterator());
    }

    /**
     * Returns an enumeration of the permissions in this heterogeneous collection that have the same class of the specified argument.
     * @param  p the permission whose class selects the collection.
     *
     * @return An enumeration of all the permissions belonging to the specified object's class
     */
    public Iterator<Permission> iterator(Permission p) {
        PermissionCollection pc = getPermissionCollection(p);
        return pc.iterator();
    }

    /**
     * Attempt to get a PermissionCollection for
     * the specified permission. If the permission
     * is not already in the Scheme permissions, a new
     * PermissionCollection is added.
     */
    private PermissionCollection getPermissionCollection(Permission p) {
        Class<? extends Permission> c = p.getClass();
        PermissionCollection pc;

        // The map is a plain HashMap, so lookup and insert are guarded together to keep two
        // threads from creating separate buckets for one class.
        synchronized (perms) {
            pc = perms.get(c);
            if (pc == null) {
                // A permission class may supply its own collection; when it returns null the
                // generic hash collection is used instead.
                pc = p.newPermissionCollection();

                if (pc == null) {
                    pc = new PermissionsHash();
                }
                perms.put(c, pc);
            }
        }

        return pc;
    }
}
