package com.welvinex.awf.web.mvc.bind;

import com.welvinex.awf.domain.Entity;

/**
 * Entity loader for entities with a Long primary key. The id text, as
 * {@link EntityPropertyEditor#getAsText()} writes it, is turned into the key; a non-numeric id
 * throws NumberFormatException, which the binder reports as a type mismatch on the field.
 */
public abstract class AbstractEntityLoader implements EntityLoader {

	@Override
	public Entity<?> loadEntity(final Class<? extends Entity<?>> entityClass, final String entityId) {
		// Long.valueOf throws NumberFormatException for null, blank, surrounding spaces and values
		// beyond the long range, as well as for non-numeric text.
		return loadEntity(entityClass, Long.valueOf(entityId));
	}

	/**
	 * Loads the entity by its primary key.
	 *
	 * @param entityClass Entity class, e.g. Person.class.
	 * @param pk Primary key.
	 * @return Entity instance, or <code>null</code> if there is none.
	 */
	protected abstract Entity<?> loadEntity(Class<? extends Entity<?>> entityClass, Long pk);

}
