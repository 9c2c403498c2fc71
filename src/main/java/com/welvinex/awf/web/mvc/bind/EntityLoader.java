package com.welvinex.awf.web.mvc.bind;

import com.welvinex.awf.domain.Entity;

/**
 * Loads an {@link Entity} from the data source.
 */
public interface EntityLoader {

	/**
	 * Loads entity from data source.
	 *
	 * @param entityClass Entity class, e.g. Person.class.
	 * @param entityId Entity id, e.g. 4DEE991C134.
	 * @return Entity instance.
	 */
	Entity<?> loadEntity(Class<? extends Entity<?>> entityClass, String entityId);

}
