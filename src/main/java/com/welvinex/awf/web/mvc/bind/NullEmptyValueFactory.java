/*
 * Returns null for every field type.
 */
package com.welvinex.awf.web.mvc.bind;

/**
 * Creates null values.
 */
public class NullEmptyValueFactory implements EmptyValueFactory {

	@Override
	public Object createEmptyObject(final Class<?> fieldType) {
		return null;
	}
}
