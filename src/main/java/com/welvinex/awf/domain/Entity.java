package com.welvinex.awf.domain;

import java.io.Serializable;

/**
 * Base class of persistent entities. Two entities are equal when they are of the same class and
 * have the same id; while the id is null (not saved yet) only the same instance is equal.
 *
 * @param <ID> the type of the primary key
 */
public abstract class Entity<ID extends Serializable> implements Serializable {

    /**
     * @return the primary key, null while the entity is not saved
     */
    public abstract ID getEntityId();

    /**
     * Compares through {@link #getEntityId()} and the unproxied class, so Hibernate proxies work.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Entity<?>)) {
            return false;
        }
        Entity<?> other = (Entity<?>) obj;
        ID id = getEntityId();
        // An unsaved entity reaches here only when it is not this same instance, so it is unequal.
        // Hibernate.getClass unwraps proxies, so a proxy and its loaded entity count as one class.
        if (id == null || !org.hibernate.Hibernate.getClass(this).equals(org.hibernate.Hibernate.getClass(other))) {
            return false;
        }
        return id.equals(other.getEntityId());
    }

    @Override
    public int hashCode() {
        ID id = getEntityId();
        if (id == null) {
            // Once saved, the hash switches to the id's hash, so an unsaved entity placed in a
            // hash-based collection is not found there after it gets an id.
            return System.identityHashCode(this);
        }
        return id.hashCode();
    }
}
