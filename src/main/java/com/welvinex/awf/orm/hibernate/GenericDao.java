package com.welvinex.awf.orm.hibernate;

import com.welvinex.awf.domain.Entity;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

/**
 * You should implement at least <code>get()</code>, <code>findAll()</code>. The persist
 * operations return an entity which was saved, which can be used read-only after the
 * current transaction has ended (the create may carry over to the next transaction as
 * long as it shares the same session).
 *
 * @param <T> Entity type.
 * @param <PK> Entity ID type: {@link Long} (prefered) or {@link Integer}.
 */
public interface GenericDao<T extends Entity<PK>, PK extends Serializable> {

    // //////////////////////
    // Read method signatures.
    // //////////////////////
    /**
     * Finds an entity by its ID. Returns {@code null} if not found.
     *
     * <p>Use {@link #getExisting(PK)} if you want to throw an exception if the entity
     * doesn't exist.
     *
     * @param id Entity ID. Must not be {@code null}.
     * @return The instance or {@code null}.
     */
    T get(PK id);

    /**
     * Finds an entity by its ID. Throws
     * {@link org.springframework.orm.ObjectRetrievalFailureException} if the
     * entity doesn't exist.
     *
     * <p>Use {@link #get(PK)} if you don't want to throw an exception if the entity
     * doesn't exist.
     *
     * @param id Entity ID. Must not be {@code null}.
     * @return The instance.
     */
    T getExisting(PK id);

    /**
     * Returns a generated proxy of the given entity.
     *
     * <p>NB: hibernate lazy-loads the returned instance: only the ID is populated and
     * all other fields are null.
     *
     * <p>Use {@link #get(PK)} if you want a fully-loaded entity instance.
     *
     * @param id Entity ID. Must not be {@code null}.
     * @return The instance.
     */
    T getReference(PK id);

    /**
     * Returns {@code true} if the given entity exists.
     *
     * @param id Entity ID. Must not be {@code null}.
     * @return {@code true} if the given entity exists.
     */
    boolean exists(PK id);

    /**
     * Returns a collection of all persistent instances of this type.
     */
    List<T> findAll();

    // //////////////////////
    // Create method signatures.
    // //////////////////////
    /**
     * Saves a new entity.
     *
     * @param entity Entity to persist. Must not be {@code null}.
     * @return The entity.
     */
    T create(T entity);

    /**
     * Saves a collection of new entities.
     *
     * @param c Collection of new entities.
     * @see #createAllObjects
     */
    void createAll(Collection<T> c);

    /**
     * Saves a collection of new entities. This is the same as {@link #createAll}, but
     * doesn't require the unnecessary cast if used directly with the generic type
     *
     * @param c Collection of new entities.
     * @see #createAll
     */
    void createAllObjects(Collection<?> c);

    // //////////////////////
    // Update method signatures.
    // //////////////////////
    /**
     * Saves or updates an entity. Returns the entity as saved.
     *
     * @param entity Entity to persist. Must not be {@code null}.
     * @return The entity.
     */
    T update(T entity);

    /**
     * Merges the entity into the current persistence context and returns the managed copy.
     */
    T merge(T entity);

    // //////////////////////
    // Delete method signatures.
    // //////////////////////
    /**
     * Find the given entity and delete it.
     *
     * @param id Entity id to delete. Must not be {@code null}.
     */
    void delete(PK id);

    /**
     * Delete all the given entities.
     *
     * @param c the collection of entities. Must not be {@code null}.
     */
    void deleteAll(Collection<T> c);

}
