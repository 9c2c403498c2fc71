/*
 * Builds the templating definition processor when the bean is initialized and publishes it in the
 * servlet context, where TemplatingView and TemplatingVelocityView look it up under the same
 * attribute name. afterPropertiesSet either keeps an injected processor or assembles a new one. A
 * new one gets a definition factory that reads the configured XML locations through
 * SpringAwareXmlDefinitionReader, plus a property source, controller resolver and locale resolver
 * backed by the Spring context. The protected create methods let subclasses swap any single part.
 * This bean must have run before any such view initializes, or that view's initApplicationContext
 * fails.
 */
package com.welvinex.awf.web.view.templating.spring;

import com.welvinex.awf.web.view.templating.AbstractDefinitionProcessor;
import com.welvinex.awf.web.view.templating.ConditionalRuleFactory;
import com.welvinex.awf.web.view.templating.DefinitionControllerResolver;
import com.welvinex.awf.web.view.templating.DefinitionFactory;
import com.welvinex.awf.web.view.templating.DefinitionProcessor;
import com.welvinex.awf.web.view.templating.LocaleResolver;
import com.welvinex.awf.web.view.templating.PropertySource;
import com.welvinex.awf.web.view.templating.factory.DefaultDefinitionFactory;
import com.welvinex.awf.web.view.templating.factory.DefinitionReader;
import com.welvinex.awf.web.view.templating.servlet.InternalDefinitionProcessor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.web.context.support.WebApplicationObjectSupport;

/**
 * Initialises the templating definition processor from the configured
 * definition files and exposes it as a servlet context attribute.
 * 
 * <p>To use, add the following to your spring XML:<br />
 * <pre>
 * &lt;bean id="templatingConfigurer" class="com.welvinex.awf.web.view.templating.spring.TemplatingConfigurer"&gt;
 *   &lt;property name="configLocation"&gt;&lt;value&gt;/WEB-INF/templating-definitions.xml&lt;/value&gt;&lt;/property&gt;
 * &lt;/bean&gt;
 * </pre>
 */
public class TemplatingConfigurer extends WebApplicationObjectSupport implements InitializingBean {
	protected final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Used when neither config setter was called and no processor was injected.
	 */
	public static final String DEFAULT_CONFIG_LOCATION = "/WEB-INF/templating.xml";

	private DefinitionProcessor definitionProcessor = null;
	private String[] configLocations;
	/**
	 * Passed to both the definition factory and the processor's localizer; defaults to true.
	 */
	private boolean cacheDefinitions = true;


	protected boolean isCacheDefinitions() {
		return cacheDefinitions;
	}

	public void setCacheDefinitions(boolean cacheDefinitions) {
		this.cacheDefinitions = cacheDefinitions;
	}

	public void setConfigLocations(String[] configLocations) {
		this.configLocations = configLocations;
	}

	/**
	 * Replaces any earlier locations with a single one, so the last setter called wins.
	 */
	public void setConfigLocation(String configLocation) {
		this.configLocations = new String[] {configLocation};
	}

	public void setDefinitionProcessor(DefinitionProcessor definitionProcessor) {
		this.definitionProcessor = definitionProcessor;
	}

	protected String[] getConfigLocations() {
		return configLocations;
	}

	protected DefinitionProcessor getDefinitionProcessor() {
		return definitionProcessor;
	}

	public void afterPropertiesSet() throws Exception {
		// An injected processor is published as it is, and the config locations and caching flag
		// are then ignored.
		if (definitionProcessor == null) {
			if (configLocations == null) {
				logger.info("No config location set, using default location {}", DEFAULT_CONFIG_LOCATION);
				configLocations = new String [] {DEFAULT_CONFIG_LOCATION};
			}

			definitionProcessor = initDefinitionProcessor();
		}

		// The views read this exact attribute name, so both places must change together.
		getServletContext().setAttribute("com.welvinex.awf.web.view.templating.TEMPLATING_PROCESSING_CONTEXT", definitionProcessor);
	}

	/**
	 * The factory is fully initialized before processor.init receives it, and the localizer cache
	 * flag is applied only after init.
	 */
	protected DefinitionProcessor initDefinitionProcessor() throws Exception {
		AbstractDefinitionProcessor processor = createDefinitionProcessor();
		DefinitionFactory factory = initDefinitionFactory();
		PropertySource propertySource = createPropertySource();
		processor.setPropertySource(propertySource);
		DefinitionControllerResolver controllerResolver = createControllerResolver();
		processor.setControllerResolver(controllerResolver);
		LocaleResolver localeResolver = createLocaleResolver();
		processor.setLocaleResolver(localeResolver);
		processor.init(getServletContext(), factory);
		processor.getLocalizer().setCache(cacheDefinitions);
		return processor;
	}

	/**
	 * The reader and the cache flag must be set before factory.init, which receives the servlet
	 * context.
	 */
	protected DefinitionFactory initDefinitionFactory() {
		DefaultDefinitionFactory factory = createDefinitionFactory();
		String[] resources = getConfigLocations();
		factory.setResources(resources);
		DefinitionReader definitionReader = createDefinitionReader();
		factory.setDefinitionReader(definitionReader);
		factory.setCache(cacheDefinitions);
		factory.init(getServletContext());
		return factory;
	}

	/**
	 * These helpers are created with new rather than declared as beans, so each is handed the
	 * Spring context explicitly before use.
	 */
	protected DefinitionReader createDefinitionReader() {
		SpringAwareXmlDefinitionReader reader = new SpringAwareXmlDefinitionReader();
		reader.setApplicationContext(getApplicationContext());
		reader.setServletContext(getServletContext());
		return reader;
	}

	/**
	 * Resolves conditional rule names to beans in the application context.
	 */
	protected ConditionalRuleFactory createRuleFactory() {
		BeanNameRuleFactory ruleFactory = new BeanNameRuleFactory();
		ruleFactory.setApplicationContext(getApplicationContext());
		return ruleFactory;
	}

	protected DefaultDefinitionFactory createDefinitionFactory() {
		return new DefaultDefinitionFactory();
	}

	/**
	 * Subclasses may return another AbstractDefinitionProcessor; initDefinitionProcessor needs
	 * that type to set the resolvers.
	 */
	protected AbstractDefinitionProcessor createDefinitionProcessor() {
		return new InternalDefinitionProcessor();
	}

	protected PropertySource createPropertySource() {
		ApplicationContextPropertySource propertySource = new ApplicationContextPropertySource();
		propertySource.setApplicationContext(getApplicationContext());
		return propertySource;
	}

	protected DefinitionControllerResolver createControllerResolver() {
		BeanNameControllerResolver controllerResolver = new BeanNameControllerResolver();
		controllerResolver.setApplicationContext(getApplicationContext());
		return controllerResolver;
	}

	protected LocaleResolver createLocaleResolver() {
		return new SpringLocaleResolver();
	}
}
