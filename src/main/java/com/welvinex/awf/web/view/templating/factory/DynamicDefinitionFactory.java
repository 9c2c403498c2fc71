package com.welvinex.awf.web.view.templating.factory;

import com.welvinex.awf.web.view.templating.Definition;
import com.welvinex.awf.web.view.templating.DefinitionFactory;
import com.welvinex.awf.web.view.templating.ProcessingContext;

import jakarta.servlet.ServletContext;

import org.springframework.util.Assert;

/**
 * Wrapper for {@link DefinitionFactory} that introduces dynamic definition
 * creation. It resolves definition from delegate and if this fail, creates a dynamic
 * definition at runtime.
 * 
 */
public abstract class DynamicDefinitionFactory implements DefinitionFactory {

	private DefinitionFactory factory;

	public void setDefinitionFactory(DefinitionFactory factory) {
		this.factory = factory;
	}

	public void init(ServletContext servletContext) {
		Assert.notNull(this.factory, "Cannot init DynamicDefinitionFactory - factory not set.");

		this.factory.init(servletContext);
	}

	public Definition getDefinition(String name, ProcessingContext processingCtx) {
		Assert.state(this.factory != null, "Cannot lookup definition - factory not set.");

		Definition result = this.factory.getDefinition(name, processingCtx);
		// Only a null from the delegate triggers dynamic creation, and that result may itself be
		// null.
		if (result == null) {
			result = getDynamicDefinition(name, processingCtx);
		}

		return result;
	}

	/**
	 * Resolves dynamic definition.
	 * 
	 * @return dynamic definition
	 */
	public abstract Definition getDynamicDefinition(String name, ProcessingContext processingCtx);
}
