package com.welvinex.awf.web.view.templating.factory;

import com.welvinex.awf.web.view.templating.Definition;
import com.welvinex.awf.web.view.templating.ProcessingContext;

import jakarta.servlet.ServletContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation extending {@link AbstractDefinitionFactory} that has an option to
 * reload definitions on the fly when they change.
 * 
 */
public abstract class AbstractReloadableFactory extends AbstractDefinitionFactory {

	private final List<DefinitionFactoryReloadListener> reloadListeners = new ArrayList<DefinitionFactoryReloadListener>();

	/** Definition caching flag (true by default) */
	private boolean cache = true;

	/**
	 * Returns true if definitions will be cached after loading.
	 */
	public boolean isCache() {
		return cache;
	}

	/**
	 * Sets definition caching flag. If this flag is false definitions are checked for
	 * changes in every getDefinition invocation and reloaded when changed.
	 */
	public void setCache(boolean cache) {
		this.cache = cache;
	}

	@Override
	public void init(ServletContext servletContext) {
		super.init(servletContext);

		if ((!this.cache) && logger.isWarnEnabled()) {
			logger
					.warn("Caching of templating definitions is off. USE IN DEVELOPMENT ENVIRONMENT ONLY! This could severely impair performance.");
		}
	}

	@Override
	public Definition getDefinition(String name, ProcessingContext processingCtx) {
		// check if definitions need to be reloaded
		if (!this.cache) {
			synchronized (this) {
				if (definitionChanged(name, processingCtx)) {
					// init replaces the whole definitions map, and listeners are notified only
					// after the new map is installed.
					this.init(processingCtx.getServletContext());

					// notify listeners
					for (DefinitionFactoryReloadListener listener : this.reloadListeners) {
						listener.onFactoryReload(this);
					}
				}
			}
		}

		return super.getDefinition(name, processingCtx);
	}

	/**
	 * Returns true if definitions have to be reloaded.
	 */
	protected abstract boolean definitionChanged(String name, ProcessingContext processingCtx);

	/**
	 * Adds reload listener to this factory.
	 */
	public void addReloadListener(DefinitionFactoryReloadListener listener) {
		reloadListeners.add(listener);
	}
}
