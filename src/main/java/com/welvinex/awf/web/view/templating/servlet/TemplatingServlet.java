/*
 * Serves templated pages over HTTP with a definition processor that is built once, at init, from
 * servlet init parameters. init wires a definition factory, a resource-bundle property source, a
 * controller resolver and a locale resolver into the processor, then initialises it with the ready
 * factory. The protected create methods are hooks that a subclass can override to swap any of
 * these parts. Each GET or POST takes a definition name from the URI, builds a fresh
 * ProcessingContext, and hands both to the shared processor. That processor field is written only
 * in init and is read by every request.
 */
package com.welvinex.awf.web.view.templating.servlet;

import com.welvinex.awf.web.view.templating.AbstractDefinitionProcessor;
import com.welvinex.awf.web.view.templating.ClassnameControllerResolver;
import com.welvinex.awf.web.view.templating.DefinitionControllerResolver;
import com.welvinex.awf.web.view.templating.DefinitionFactory;
import com.welvinex.awf.web.view.templating.DefinitionProcessor;
import com.welvinex.awf.web.view.templating.HostLocaleResolver;
import com.welvinex.awf.web.view.templating.LocaleResolver;
import com.welvinex.awf.web.view.templating.ProcessingContext;
import com.welvinex.awf.web.view.templating.PropertySource;
import com.welvinex.awf.web.view.templating.ResourceBundlePropertySource;
import com.welvinex.awf.web.view.templating.factory.AbstractReloadableFactory;
import com.welvinex.awf.web.view.templating.factory.DefaultDefinitionFactory;
import com.welvinex.awf.web.view.templating.factory.DefinitionReader;
import com.welvinex.awf.web.view.templating.factory.SimpleXmlDefinitionReader;
import com.welvinex.awf.web.view.templating.support.TemplatingUtils;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Web entry point: renders the definition named by the request path, i.e. the
 * part between the context path and the last dot, e.g. /home.html renders
 * the definition "home".
 */
public class TemplatingServlet extends HttpServlet {

	protected final Logger logger = LoggerFactory.getLogger(getClass());

	public static final String CONFIG_LOCATION_PROPERTY = "configLocation";

	public static final String PROPERTIES_BASENAME_PROPERTY = "propertiesBasename";

	public static final String CACHE_DEFINITIONS_PROPERTY = "cacheDefinitions";

	public static final String RULE_MAP_PROPERTY = "ruleMap";

	public static final String DEFAULT_CONFIG_LOCATION = "/WEB-INF/templating.xml";

	public static final String DEFAULT_PROPERTIES_BASENAME = "templating";

	public static final String CONFIG_LOCATION_DELIMITERS = ",; \t\n";

	public static final String RULE_MAP_DELIMITERS = ",; \t\n";

	private DefinitionProcessor definitionProcessor;

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		long startTime = System.currentTimeMillis();
		logger.info("TemplatingServlet '{}': initialization started",
				config.getServletName());

		try {
			// Any setup failure is wrapped as a ServletException. The container then does not put
			// the servlet into service, so doGet never runs with a null processor.
			definitionProcessor = initDefinitionProcessor(config);
		} catch (Exception e) {
			logger.error("Error initializing Templating Servlet", e);
			throw new ServletException(
					"Error initializing Templating Servlet : " + e.getMessage(), e);
		}

		long elapsedTime = System.currentTimeMillis() - startTime;
		logger.info("TemplatingServlet '{}': initialization completed in {} ms",
				config.getServletName(), elapsedTime);
	}

	protected DefinitionProcessor getDefinitionProcessor() {
		return definitionProcessor;
	}

	protected DefinitionProcessor initDefinitionProcessor(ServletConfig config)
			throws Exception {
		// The factory is fully initialised before the processor gets it. The resolvers and the
		// property source are set before processor.init, which can therefore rely on them.
		AbstractDefinitionProcessor processor = createDefinitionProcessor(config);
		DefinitionFactory factory = initDefinitionFactory(config);
		PropertySource propertySource = createPropertySource(config);
		processor.setPropertySource(propertySource);

		DefinitionControllerResolver controllerResolver = createControllerResolver(config);
		processor.setControllerResolver(controllerResolver);

		LocaleResolver localeResolver = createLocaleResolver(config);
		processor.setLocaleResolver(localeResolver);

		processor.init(config.getServletContext(), factory);

		// Keep the localizer cache consistent with the definition factory
		// setting
		if (factory instanceof AbstractReloadableFactory) {
			boolean cache = ((AbstractReloadableFactory) factory).isCache();
			processor.getLocalizer().setCache(cache);
		}
		return processor;
	}

	protected DefinitionFactory initDefinitionFactory(ServletConfig config) {
		DefaultDefinitionFactory factory = createDefinitionFactory(config);
		String[] resources = getConfigLocations(config);
		factory.setResources(resources);
		DefinitionReader definitionReader = createDefinitionReader();
		factory.setDefinitionReader(definitionReader);

		String cache = config.getInitParameter(CACHE_DEFINITIONS_PROPERTY);
		// Only the exact string "false" turns caching off. A missing parameter or any other value,
		// such as "False" or "no", leaves the factory default.
		if ("false".equals(cache)) {
			factory.setCache(false);
		}

		// Runs after the resources and the reader are set, since initialising the factory uses
		// both.
		factory.init(config.getServletContext());
		return factory;
	}

	protected DefinitionReader createDefinitionReader() {
		return new SimpleXmlDefinitionReader();
	}

	protected DefaultDefinitionFactory createDefinitionFactory(
			ServletConfig config) {
		return new DefaultDefinitionFactory();
	}

	protected AbstractDefinitionProcessor createDefinitionProcessor(
			ServletConfig config) {
		return new InternalDefinitionProcessor();
	}

	protected String[] getConfigLocations(ServletConfig config) {
		String configLocations = config
				.getInitParameter(CONFIG_LOCATION_PROPERTY);
		// The default location is used only when the parameter is absent; a present but blank
		// value still goes through the tokenizer.
		if (configLocations == null) {
			return new String[] { DEFAULT_CONFIG_LOCATION };
		}
		return TemplatingUtils.tokenizeToStringArray(configLocations,
				CONFIG_LOCATION_DELIMITERS, true, true);
	}

	protected PropertySource createPropertySource(ServletConfig config) {
		String basenamesStr = config
				.getInitParameter(PROPERTIES_BASENAME_PROPERTY);
		if (basenamesStr == null) {
			basenamesStr = DEFAULT_PROPERTIES_BASENAME;
		}
		// Uses the same delimiters as config locations, so "messages, labels" yields the two
		// basenames "messages" and "labels".
		String[] basenames = TemplatingUtils.tokenizeToStringArray(
				basenamesStr, CONFIG_LOCATION_DELIMITERS);
		ResourceBundlePropertySource propertySource = new ResourceBundlePropertySource();
		propertySource.setBasenames(basenames);
		return propertySource;
	}

	protected DefinitionControllerResolver createControllerResolver(
			ServletConfig config) {
		return new ClassnameControllerResolver();
	}

	protected LocaleResolver createLocaleResolver(ServletConfig config) {
		return new HostLocaleResolver();
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		String definitionName = resolveDefinitionName(request);
		if (definitionName == null) {
			logger.error("Error resolving definition name to render");
			throw new ServletException(
					"Error resolving definition name to render");
		}

		// A new context is built for each request, so per-request state such as the reference
		// stack that InsertTag pushes is never shared.
		ProcessingContext processingCtx = createProcessingContext(request,
				response);
		try {
			definitionProcessor.process(definitionName, processingCtx);
		} catch (Exception e) {
			logger.error("Error rendering screen for definition '{}'",
					definitionName, e);
			throw new ServletException("Error rendering screen for definition '"
					+ definitionName + "'. Details: " + e.getMessage(), e);
		}
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// POST is rendered exactly like GET, with no separate handling of the form body.
		doGet(request, response);
	}

	protected ProcessingContext createProcessingContext(
			HttpServletRequest request, HttpServletResponse response) {
		return new ProcessingContext(request, response, getServletContext());
	}

	protected String resolveDefinitionName(HttpServletRequest request) {
		String defName = null;
		String selectedUrl = request.getRequestURI();
		// Example: with context path "/app" and URI "/app/shop/cart.html", the name starts at
		// index 5 and the last dot is at 14, giving "shop/cart". "/app/.html" has its dot at index
		// 5, which is not greater than 5, and a URI with no dot gives -1; both return null, which
		// doGet rejects.
		int expectedNameStart = request.getContextPath().length() + 1;
		int lastDot = selectedUrl.lastIndexOf('.');
		if ((expectedNameStart < selectedUrl.length())
				&& (lastDot > expectedNameStart)) {
			defName = selectedUrl.substring(expectedNameStart, lastDot);
		}
		return defName;
	}
}
