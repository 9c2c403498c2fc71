package com.welvinex.awf.web.mvc.bind;

import com.welvinex.awf.domain.Entity;

import java.beans.PropertyEditorSupport;

import org.springframework.util.StringUtils;

/**
 * Binds an entity from the data source.
 */
public class EntityPropertyEditor extends PropertyEditorSupport {

	private final Class<? extends Entity<?>> entityClass;
	private final EntityLoader entityLoader;

	/**
	 * Constructor accepting entity class and entity loader.
	 *
	 * @param entityClass Entity class.
	 * @param entityLoader Loads entity from db.
	 */
	public EntityPropertyEditor(final Class<? extends Entity<?>> entityClass, final EntityLoader entityLoader) {
		this.entityClass = entityClass;
		this.entityLoader = entityLoader;
	}

	@Override
	public void setAsText(final String text) throws IllegalArgumentException {

		// Null, empty or whitespace-only text binds as null without calling the loader.
		if (!StringUtils.hasText(text)) {
			setValue(null);
		} else {
			final Object domainObject = entityLoader.loadEntity(entityClass, text);
			setValue(domainObject);
		}

	}

	@Override
	public String getAsText() {
		final Entity<?> entity = (Entity<?>) getValue();
		// Null, or an entity without an id such as an unsaved one, renders as an empty field.
		if (entity == null || entity.getEntityId() == null) {
			return "";
		} else {
			return entity.getEntityId().toString();
		}
	}

}
