/*
 * Returns a fresh instance from the field type's public no-argument constructor, so an ArrayList
 * field gets a new empty ArrayList.
 */
package com.welvinex.awf.web.mvc.bind;

import java.lang.reflect.InvocationTargetException;

/**
 * Creates a new instance of the given object.
 */
public class NewInstanceEmptyValueFactory implements EmptyValueFactory {

	@Override
	public Object createEmptyObject(final Class<?> fieldType) {
		try {
			return fieldType.getConstructor().newInstance();
		} catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
			throw new IllegalArgumentException("Unsupported type does not have a default constructor: " + fieldType, e);
		}
	}

}
