/*
 * Flattens an iterator over PermissionCollection objects into a single iterator over their
 * permissions, skipping any collection that yields nothing. It holds one inner iterator at a time
 * and moves to the next non-empty collection only when the current one is used up; a null inner
 * iterator means everything has been returned.
 */
package com.welvinex.awf.security.policy;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Permissions iterator.
 *
 */
final class PermissionsIterator implements Iterator<Permission> {

    private final Iterator<PermissionCollection> perms;
    private Iterator<Permission> permissions;

    PermissionsIterator(Iterator<PermissionCollection> collections) {
        perms = collections;

        // Priming here lets hasNext treat null as end of data, so an empty or all-empty source is
        // exhausted at once.
        permissions = getNextIteratorWithMore();
    }

    public synchronized boolean hasNext() {
        if (permissions == null) {
            return false;
        }

        if (permissions.hasNext())
            return true;

        permissions = getNextIteratorWithMore();
        return (permissions != null);
    }

    public synchronized Permission next() {
        // Calling hasNext first advances past a used-up collection before reading.
        if (hasNext()) {
            return permissions.next();
        }
        throw new NoSuchElementException("PermissionsEnumerator");
    }

    // get the next Iterator with more elements
    // returns null if none can be found.
    private Iterator<Permission> getNextIteratorWithMore() {
        while (perms.hasNext()) {
            PermissionCollection pc = perms.next();
            Iterator<Permission> next = pc.iterator();
            if (next.hasNext())
                return next;
        }
        return null;
    }

    /**
     * remove() method is not supported!
     */
    public void remove() {
        throw new UnsupportedOperationException("Remove method is not " +
                                                "supported!");
    }

}
