package com.welvinex.awf.web.mvc.bind;

import org.springframework.core.CollectionFactory;

/**
 * Creates an empty collection of the field's type. Interfaces such as List, Set or SortedSet get
 * a common implementation; concrete collection classes are instantiated.
 */
public class CollectionEmptyValueFactory implements EmptyValueFactory {

	@Override
	public Object createEmptyObject(final Class<?> fieldType) {
		// The capacity 0 only sizes the backing storage. A type CollectionFactory cannot create
		// makes it throw IllegalArgumentException.
		return CollectionFactory.createCollection(fieldType, 0);
	}

}
