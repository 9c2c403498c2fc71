/*
 * Adapts a Spring Resource to the DefinitionsResource type. The resource's file name is passed up
 * as the path, and the stream, URL, file and description come from the resource. Any IOException
 * is rethrown unchecked as a DefinitionFactoryException.
 */
package com.welvinex.awf.web.view.templating.spring;

import com.welvinex.awf.web.view.templating.factory.DefinitionFactoryException;
import com.welvinex.awf.web.view.templating.factory.DefinitionsResource;

import jakarta.servlet.ServletContext;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.springframework.core.io.Resource;

public class SpringDefinitionsResource extends DefinitionsResource {
	private final Resource resource;

	public SpringDefinitionsResource(Resource resource, ServletContext servletContext) {
		// getFilename gives only the last path segment, or null for resources without a filename,
		// so the base path is not the full location.
		super(resource.getFilename(), servletContext);
		this.resource = resource;
	}

	public InputStream getInputStream() {
		try {
			return resource.getInputStream();
		} catch (IOException e) {
			throw new DefinitionFactoryException("Error reading resource " + resource, e);
		}
	}

	public URL getURL() {
		try {
			return resource.getURL();
		} catch (IOException e) {
			throw new DefinitionFactoryException("Error reading resource " + resource, e);
		}
	}

	/**
	 * A resource inside a jar has no File, so for such a resource this throws a
	 * DefinitionFactoryException.
	 */
	public File getFile() {
		try {
			return resource.getFile();
		} catch (IOException e) {
			throw new DefinitionFactoryException("Error reading resource " + resource, e);
		}
	}

	public String getDescription() {
		return resource.toString();
	}
}
