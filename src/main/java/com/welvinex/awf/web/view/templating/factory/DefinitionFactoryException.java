/*
 * Signals failures in locating, loading or parsing definition resources, with a message and
 * optionally the underlying cause.
 */
package com.welvinex.awf.web.view.templating.factory;

import com.welvinex.awf.web.view.templating.TemplatingException;

/**
 * Exception thrown by definition factory implementations on failure.
 * 
 */
public class DefinitionFactoryException extends TemplatingException {

	public DefinitionFactoryException(final String message) {
		super(message);
	}

	public DefinitionFactoryException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
