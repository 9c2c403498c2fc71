package com.welvinex.awf.web.mvc.bind;

/**
 * Creates an empty value.
 */
public interface EmptyValueFactory {

	/**
	 * Returns an empty value for given field.
	 *
	 * @param fieldType Field type.
	 * @return <code>null</code> or empty value.
	 */
	Object createEmptyObject(Class<?> fieldType);

}
