/*
 * Turns submitted entity ids into a collection of entities loaded through the EntityLoader, and a
 * collection back into comma-separated ids. CustomCollectionEditor calls convertElement once for
 * each incoming element.
 */
package com.welvinex.awf.web.mvc.bind;

import com.welvinex.awf.domain.Entity;

import java.util.Collection;

import org.springframework.beans.propertyeditors.CustomCollectionEditor;

/**
 * Loads entity collection from db.
 */
public class EntityCollectionPropertyEditor extends CustomCollectionEditor {

	private final EntityLoader entityLoader;
	private final Class<? extends Entity<?>> entityClass;

	public EntityCollectionPropertyEditor(final Class<? extends Collection> collectionType,
			final Class<? extends Entity<?>> entityClass,
			final EntityLoader entityLoader) {
		// The true flag makes a null input bind as an empty collection rather than null.
		super(collectionType, true);

		this.entityClass = entityClass;
		this.entityLoader = entityLoader;
	}

	@Override
	protected boolean alwaysCreateNewCollection() {
		// A new collection is built even when the input already has the target type, so every
		// element still goes through convertElement.
		return true;
	}

	@Override
	protected Object convertElement(final Object element) {
		if (element == null) {
			return null;
		}
		// Strings are treated as entity ids, entities that are already loaded pass through
		// unchanged, and any other element type is rejected.
		if (element instanceof String) {
			final String pkText = (String) element;
			return entityLoader.loadEntity(entityClass, pkText);
		} else if (element instanceof Entity) {
			return element;
		} else {
			throw new IllegalArgumentException("Request param should be String but was " + element.getClass());
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public String getAsText() {
		final Collection<Entity<?>> collection = (Collection<Entity<?>>) getValue();
		if (collection == null) {
			return null;
		}
		final StringBuilder buf = new StringBuilder();
		for (final Entity<?> entity : collection) {
			// Every id gets a trailing comma, so ids 7 and 9 give "7,9," and an empty collection
			// gives "".
			buf.append(entity.getEntityId()).append(",");
		}
		return buf.toString();
	}
}
