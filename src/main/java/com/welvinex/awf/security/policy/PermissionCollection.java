package com.welvinex.awf.security.policy;

import java.util.Iterator;

/**
 * A class to store a collection of {@link Permission}s. This interface can be implemented by related permissions to optimize
 * their behavior within this interface. For example, certain permissions may decide to implement {@link #implies} for the entire
 * collection, rather than for a particular {@link Permission}, which allows them to conduct more generic checks for the entire
 * set. See the implementation of {@link ActionPermission} for an example and further details.
 *
 * @see com.welvinex.awf.security.policy.AbstractPermissionCollection
 * @see com.welvinex.awf.security.policy.ActionPermission
 * @see com.welvinex.awf.security.policy.NamePermission
 */
public interface PermissionCollection extends Iterable<Permission> {

    /**
     * Implementations throw IllegalStateException after setReadOnly and IllegalArgumentException
     * for permission types they do not accept.
     */
    void add(Permission permission);

    /**
     * Add all permissions in the collection to this collection.
     * 
     * @param col The {@link PermissionCollection} to add all entries from.
     */
    void addAll(PermissionCollection col);

    /**
     * Returns true if the passed {@link Permission} is implied.
     *
     * @param permission The permission to check
     * @return true If the permission is implied by a Permission contained in this collection
     */
    boolean implies(Permission permission);

    /**
     * Marks this collection as read-only. Once a collection has been marked as read-only, no more elements may added to it.
     */
    void setReadOnly();

    /**
     * Check if this collection is read-only. This value depends only upon calls to {@link #setReadOnly}.
     * 
     * @return boolean
     */
    boolean isReadOnly();

    /**
     * Returns all contained elements in the collection using the specialized iterator
     * 
     * @return Iterator for all contained elements in the collection
     * @see java.lang.Iterable#iterator()
     */
    @Override
    Iterator<Permission> iterator();
}
