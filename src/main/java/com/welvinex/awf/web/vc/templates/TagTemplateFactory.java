package com.welvinex.awf.web.vc.templates;

import com.welvinex.awf.web.vc.TagUtils;

import jakarta.servlet.ServletContext;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ResourceLoaderAware;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;
import org.springframework.core.io.support.EncodedResource;
import org.springframework.core.io.support.PropertiesLoaderUtils;
import org.springframework.web.context.ServletContextAware;

/**
 * Spring bean that loads the visual-component templates and publishes itself in the servlet context, where the tags
 * find it. A template is the resource <code>&lt;name&gt;.properties</code> (UTF-8) under the template location: each
 * key is a fragment name, each value the fragment's HTML. Templates are loaded once per name and cached.
 */
public class TagTemplateFactory implements ServletContextAware, ResourceLoaderAware {

	/**
	 * Location of the templates shipped with the library.
	 */
	public static final String DEFAULT_TEMPLATE_LOCATION = "classpath:com/welvinex/awf/web/vc/templates/";

	protected final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Concurrent because tags on parallel requests look templates up at the same time.
	 * computeIfAbsent loads each name at most once.
	 */
	private final Map<String, TagTemplate> templates = new ConcurrentHashMap<>();

	/**
	 * The application context replaces this loader; the default one resolves classpath: locations
	 * by itself.
	 */
	private ResourceLoader resourceLoader = new DefaultResourceLoader();

	private String templateLocation = DEFAULT_TEMPLATE_LOCATION;

	/**
	 * Publishes this factory in the servlet context.
	 */
	@Override
	public void setServletContext(ServletContext servletContext) {
		// Tags find the factory only under this attribute, so it must be a bean in the web
		// application context.
		servletContext.setAttribute(TagUtils.TAG_TEMPLATE_FACTORY_ATTR, this);
	}

	@Override
	public void setResourceLoader(ResourceLoader resourceLoader) {
		this.resourceLoader = resourceLoader;
	}

	/**
	 * @param templateLocation
	 *            location the template names are appended to, ending with a slash (default
	 *            {@value #DEFAULT_TEMPLATE_LOCATION})
	 */
	public void setTemplateLocation(String templateLocation) {
		this.templateLocation = templateLocation;
	}

	/**
	 * @param name
	 *            template name
	 * @return the template, or null if there is no template of that name
	 */
	public TagTemplate getTemplateByName(String name) {
		// An unknown name is not cached, so a template added later is still found.
		return templates.computeIfAbsent(name, this::loadTemplate);
	}

	/**
	 * Reads the template resource of the given name.
	 * 
	 * @param name
	 *            template name
	 * @return the template, or null if the resource does not exist
	 */
	protected TagTemplate loadTemplate(String name) {
		// Plain concatenation: a location without a trailing slash merges with the name. Example:
		// "x/templates" + "tabSet" gives "x/templatestabSet.properties".
		Resource resource = resourceLoader.getResource(templateLocation + name + ".properties");
		if (!resource.exists()) {
			logger.warn("Template '{}' not found at {}", name, resource);
			// Returning null stores no mapping in computeIfAbsent, so the next call looks for the
			// resource again.
			return null;
		}
		try {
			Properties properties = new Properties();
			// Read as UTF-8 instead of the ISO-8859-1 that Properties assumes for streams, so
			// fragments may contain any character directly.
			PropertiesLoaderUtils.fillProperties(properties, new EncodedResource(resource, "UTF-8"));
			Map<String, String> fragments = new HashMap<>();
			// Copied into a plain map so that lookups do not go through Properties.
			// stringPropertyNames skips keys or values that are not strings.
			for (String key : properties.stringPropertyNames()) {
				fragments.put(key, properties.getProperty(key));
			}
			logger.debug("Template '{}' loaded from {}", name, resource);
			return new TagTemplate(fragments);
		} catch (IOException e) {
			// Unchecked so it can leave the computeIfAbsent function. Nothing is cached, so the
			// next call tries the read again.
			throw new UncheckedIOException("Unable to read template '" + name + "' from " + resource, e);
		}
	}

}
