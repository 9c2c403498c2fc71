package com.welvinex.awf.web.view.templating.factory;

import com.welvinex.awf.web.view.templating.Definition;
import com.welvinex.awf.web.view.templating.DefinitionFactory;
import com.welvinex.awf.web.view.templating.ProcessingContext;

import jakarta.servlet.ServletContext;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Simple implementation that pre-loads all definitions at init method call. This
 * implementation has better performance but may lack flexibility for certain
 * implementations. Use when all definitions can be pre-loaded.
 * 
 */
public abstract class AbstractDefinitionFactory implements DefinitionFactory {

	protected final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Null until init runs; getDefinition before init throws NullPointerException.
	 */
	private Map<Object, Definition> definitions;

	/**
	 * This implementation loads all definitions during init method and does lookup
	 * only in memory.
	 */
	public void init(ServletContext servletContext) {
		this.definitions = loadDefinitions(servletContext);
	}

	/**
	 * Loads definitions
	 * 
	 * @return definitions
	 */
	protected abstract Map<Object, Definition> loadDefinitions(ServletContext servletContext);

	/**
	 * {@inheritDoc}
	 */
	public Definition getDefinition(String name, ProcessingContext processingCtx) {
		// Keys stored by loadDefinitions must match what getDefinitionKey produces, or lookups
		// return null.
		Object key = getDefinitionKey(name, processingCtx);
		Definition definition = definitions.get(key);

		// A null result means no definition was found; it is not an error here.
		logger.debug("Definition named '{}' resolved to: {}", name, definition);

		return definition;
	}

	/**
	 * Implementations can override conversion from name in definition to key.
	 */
	protected Object getDefinitionKey(String name, ProcessingContext ctx) {
		return name;
	}

	protected Map<Object, Definition> getDefinitions() {
		return this.definitions;
	}
}
