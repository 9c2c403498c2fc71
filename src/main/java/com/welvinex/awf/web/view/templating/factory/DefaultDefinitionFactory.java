package com.welvinex.awf.web.view.templating.factory;

import com.welvinex.awf.web.view.templating.Definition;

import jakarta.servlet.ServletContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Simple implementation of {@link AbstractResourceBasedFactory} that uses a list of
 * resource files for definition storage. Definitions from these files are parsed using
 * {@link DefinitionReader}.
 * 
 */
public class DefaultDefinitionFactory extends AbstractResourceBasedFactory {

	/**
	 * definitionReader is used to parse definitions file structure.
	 */
	private DefinitionReader definitionReader;

	public DefaultDefinitionFactory() {
	}

	public DefaultDefinitionFactory(DefinitionReader definitionReader) {
		this.definitionReader = definitionReader;
	}

	public DefinitionReader getDefinitionReader() {
		return definitionReader;
	}

	public void setDefinitionReader(DefinitionReader reader) {
		this.definitionReader = reader;
	}

	@Override
	protected Map<Object, Definition> loadDefinitions(DefinitionsResource resource, ServletContext servletContext) {
		Map<Object, Definition> definitionMap = new HashMap<Object, Definition>();
		// definitionReader must be set, through the constructor or setter, before loading.
		List<Definition> definitions = this.definitionReader.readDefinitions(resource);

		for (Definition def : definitions) {
			Object key = createDefinitionKey(def);

			// Catches duplicates within a single resource; duplicates across resources are checked
			// by the caller.
			if (definitionMap.containsKey(key)) {
				throw new DefinitionFactoryException("Duplicate definition '" + key + "' in resource '"
						+ resource.getPath() + "'.");
			}
			else {
				definitionMap.put(key, def);
			}
		}

		return definitionMap;
	}

	/**
	 * Creates unique definition key from definition.
	 */
	protected Object createDefinitionKey(Definition definition) {
		return definition.getName();
	}
}
