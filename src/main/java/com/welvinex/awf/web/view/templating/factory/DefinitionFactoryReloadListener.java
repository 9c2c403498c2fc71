package com.welvinex.awf.web.view.templating.factory;

/**
 * Listener of {@link AbstractReloadableFactory} that indicates reload action.
 * 
 */
public interface DefinitionFactoryReloadListener {

	/**
	 * Executed when template factory is reloaded. This means its resources (if any) were
	 * reparsed.
	 * 
	 * @param factory Factory that was reloaded.
	 */
	void onFactoryReload(AbstractReloadableFactory factory);
}
