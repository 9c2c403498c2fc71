/*
 * Extends the XML definition reader so that one definitions path can match several files. The path
 * is resolved through the application context's resource pattern support, and the inherited reader
 * parses each matching resource. The definitions are then joined in the order getResources
 * returned the resources. Both contexts must be set before readDefinitions is called;
 * TemplatingConfigurer sets them right after construction.
 */
package com.welvinex.awf.web.view.templating.spring;

import com.welvinex.awf.web.view.templating.Definition;
import com.welvinex.awf.web.view.templating.factory.DefinitionFactoryException;
import com.welvinex.awf.web.view.templating.factory.DefinitionsResource;
import com.welvinex.awf.web.view.templating.factory.SimpleXmlDefinitionReader;

import jakarta.servlet.ServletContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.io.Resource;
import org.springframework.web.context.ServletContextAware;

public class SpringAwareXmlDefinitionReader extends SimpleXmlDefinitionReader implements ApplicationContextAware, ServletContextAware {
	private ApplicationContext applicationContext;
	private ServletContext servletContext;

	public SpringAwareXmlDefinitionReader() {
		super();
System.out.println();
	}

	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}

	public void setServletContext(ServletContext servletContext) {
		this.servletContext = servletContext;
	}

	public List<Definition> readDefinitions(DefinitionsResource defResource) {
		Resource[] resources;
		try {
			String path = defResource.getPath();
			// Drops the first character, so "/WEB-INF/templating.xml" becomes
			// "WEB-INF/templating.xml"; an empty path throws StringIndexOutOfBoundsException here.
			String locationPattern = path.substring(1);
			resources = applicationContext.getResources(locationPattern);
		} catch (IOException e) {
			throw new DefinitionFactoryException("Error resolving resource " + defResource.getPath(), e);
		}

		List<Definition> result = new ArrayList<Definition>();
		for (Resource resource : resources) {
			// Each resource is wrapped so the parent reader can read it through the
			// DefinitionsResource type.
			List<Definition> fromOneFile = super.readDefinitions(new SpringDefinitionsResource(resource, servletContext));
			result.addAll(fromOneFile);
		}

		return result;
	}
}
