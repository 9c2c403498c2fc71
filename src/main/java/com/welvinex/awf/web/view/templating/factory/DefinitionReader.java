package com.welvinex.awf.web.view.templating.factory;

import com.welvinex.awf.web.view.templating.Definition;

import java.util.List;

/**
 * Simple interface for parsing of definitions.
 * 
 */
public interface DefinitionReader {

	/**
	 * Parses definitions from given resource.
	 *
	 * @param resource Resource to read definitions from.
	 * @return List of parsed definitions from the resource
	 */
	public List<Definition> readDefinitions(DefinitionsResource resource);
}
