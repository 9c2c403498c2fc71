/*
 * Keeps AllPermission as a single flag instead of a list: after any AllPermission is added,
 * implies returns true for every argument, even null, and iteration yields exactly one fresh
 * AllPermission. Before that, implies is false and the iterator is empty; adding duplicates
 * changes nothing.
 */
package com.welvinex.awf.security.policy;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * PermissionCollection where AllPermission is allowed
 * 
 * @see AllPermission
 */
final class AllPermissionCollection extends AbstractPermissionCollection {

    private static final long serialVersionUID = 1870839347022064598L;

    private boolean allAllowed = false;

    /**
     * Creates a {@link PermissionCollection} holding {@link AllPermission}s.
     */
    public AllPermissionCollection() {
    }

    @Override
    public void add(Permission permission) {
        // The type is checked before the read-only flag, so a wrong type raises
        // IllegalArgumentException even on a read-only collection.
        if (!(permission instanceof AllPermission)) {
            throw new IllegalArgumentException("invalid permission: " //$NON-NLS-1$
                            + permission);
        }
        if (isReadOnly()) {
            throw new IllegalStateException("attempt to add a Permission to a readonly PermissionCollection"); //$NON-NLS-1$
        }
        allAllowed = true; // No sync; staleness/duplicates are ok
    }

    @Override
    public boolean implies(Permission permission) {
        return allAllowed;
    }

    @Override
    public Iterator<Permission> iterator() {
        return new Iterator<Permission>() {
            // The flag is read when the iterator is created, so a later add does not appear in an
            // iterator already handed out.
            private boolean hasNext = allAllowed;

            @Override
            public boolean hasNext() {
                return hasNext;
            }

            @Override
            public Permission next()
                            throws NoSuchElementException {
                if (!hasNext) {
                    throw new NoSuchElementException(
                                    "No more elements accessible via iterator!"); //$NON-NLS-1$
                }
                hasNext = false;
                // Only the flag is stored, so a new instance is built rather than returning the
                // one that was added.
                return new AllPermission();
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException(
                                "Remove is not supported on this collection!"); //$NON-NLS-1$
            }
        };
    }
}
