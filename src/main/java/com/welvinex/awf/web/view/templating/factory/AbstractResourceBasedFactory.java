/*
 * Loads definitions from a configured array of resource paths into one map, and fails if no
 * resources are set or if two resources define the same key. Each resource is parsed by the
 * subclass's per-resource loadDefinitions. When caching is off, each resource file's last-modified
 * time is recorded at load. definitionChanged then compares those times with the current ones, so
 * a newer file makes the parent factory reload.
 */
package com.welvinex.awf.web.view.templating.factory;

import com.welvinex.awf.web.view.templating.Definition;
import com.welvinex.awf.web.view.templating.ProcessingContext;

import jakarta.servlet.ServletContext;

import java.util.HashMap;
import java.util.Map;

/**
 * More sophisticated implementation extending {@link AbstractReloadableFactory} that
 * uses resources for loading of definitions. This facility has an option to reload
 * definitions on the fly.
 * 
 */
public abstract class AbstractResourceBasedFactory extends AbstractReloadableFactory {

	private String[] resources;

	/**
	 * Indexed in step with resources, so lastModified[i] belongs to resources[i].
	 */
	private long[] lastModified;

	protected String[] getResources() {
		return this.resources;
	}

	public void setResources(String[] resources) {
		this.resources = resources;
	}

	@Override
	protected Map<Object, Definition> loadDefinitions(ServletContext servletContext) {
		Map<Object, Definition> definitions = new HashMap<Object, Definition>();

		if (this.resources == null) {
			throw new DefinitionFactoryException(
					"No resource for definitions. There has to be at least one definition resource file set.");
		}

		// Reallocated on every load so its length always matches resources; with caching on its
		// entries all stay 0.
		this.lastModified = new long[this.resources.length];

		for (int i = 0; i < resources.length; i++) {
			DefinitionsResource resource = new DefinitionsResource(resources[i], servletContext);

			// Timestamps are only needed when caching is off, since that is the only case in which
			// getDefinition asks definitionChanged.
			if (!isCache()) {
				this.lastModified[i] = getLastModified(resource);
			}

			Map<Object, Definition> resourceDefs = loadDefinitions(resource, servletContext);
			// shuffle definitions into final map
			for (Map.Entry<Object, Definition> entry : resourceDefs.entrySet()) {
				// Keys must be unique across all resources, e.g. the same definition name in two
				// files stops the whole load.
				if (definitions.containsKey(entry.getKey())) {
					throw new DefinitionFactoryException("Duplicate definition '" + entry.getKey() + "'.");
				}
				else {
					definitions.put(entry.getKey(), entry.getValue());
				}
			}

		}

		return definitions;
	}

	/**
	 * Loads definitions map from this resource.
	 * 
	 * @param resource Resource to load definitions from
	 */
	protected abstract Map<Object, Definition> loadDefinitions(DefinitionsResource resource, ServletContext servletContext);

	@Override
	protected boolean definitionChanged(String name, ProcessingContext processingCtx) {
		for (int i = 0; i < this.resources.length; i++) {
			DefinitionsResource resource = new DefinitionsResource(resources[i], processingCtx.getServletContext());
			// A file that could not be read at load time is stored as 0, so it triggers a reload
			// once it resolves to a file with a real timestamp.
			if (this.lastModified[i] < getLastModified(resource)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Falls back to 0 when the path has no real file location, such as an unexpanded archive,
	 * instead of failing the lookup.
	 */
	private long getLastModified(DefinitionsResource resource) {
		try {
			return resource.getFile().lastModified();
		}
		catch (DefinitionFactoryException e) {
			logger.warn("Cannot read file to check its last modified value. Resource: {}", resource);
			return 0;
		}
	}
}
