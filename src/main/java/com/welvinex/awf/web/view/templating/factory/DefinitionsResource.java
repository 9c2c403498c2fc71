package com.welvinex.awf.web.view.templating.factory;

import jakarta.servlet.ServletContext;

import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Simple resource used for definition files location. {@link DefinitionsResource}
 * is resolved in ServletContext's path. It can be used to resolve InputStream, URL
 * or File.
 * 
 */
public class DefinitionsResource {

	private final ServletContext servletContext;

	private final String path;

	/**
	 * Builds {@link DefinitionsResource} for resource in context's path.
	 * 
	 * @param path Resource location in ServletContext root path
	 * @param servletContext
	 */
	public DefinitionsResource(String path, ServletContext servletContext) {
		this.servletContext = servletContext;

		// "defs.xml" becomes "/defs.xml", because ServletContext resource paths must start with
		// '/'. A null path throws NullPointerException.
		if (!path.startsWith("/")) {
			// always root the path
			this.path = "/" + path;
		}
		else {
			this.path = path;
		}
	}

	protected ServletContext getServletContext() {
		return servletContext;
	}

	/**
	 * Returns resource path.
	 */
	public String getPath() {
		return this.path;
	}

	/**
	 * Resolves resource stream.
	 */
	public InputStream getInputStream() {
		InputStream is = this.servletContext.getResourceAsStream(this.path);

		// getResourceAsStream returns null for a missing resource; that is turned into an
		// exception so callers never get null.
		if (is == null) {
			throw new DefinitionFactoryException("Could not open " + getDescription());
		}

		return is;
	}

	/**
	 * Resolves {@link URL} to the resource.
	 */
	public URL getURL() {
		URL url;
		try {
			url = this.servletContext.getResource(this.path);
		}
		catch (MalformedURLException e) {
			throw new DefinitionFactoryException(getDescription() + " cannot be resolved to URL because it does not exist", e);
		}

		// getResource also signals a missing resource with null rather than an exception.
		if (url == null) {
			throw new DefinitionFactoryException(getDescription()
					+ " cannot be resolved to URL because it does not exist");
		}

		return url;
	}

	/**
	 * Resolves {@link File} to the resource.
	 */
	public File getFile() {
		// resolve path from context
		String realPath = this.servletContext.getRealPath(this.path);

		// getRealPath gives null when the resource has no file on disk, for instance when served
		// from an unexpanded archive.
		if (realPath == null) {
			throw new DefinitionFactoryException(getDescription()
					+ " cannot be resolved to absolute file path - web application archive not expanded?");
		}

		return new File(realPath);
	}

	/**
	 * Returns simple resource description.
	 */
	public String getDescription() {
		return "ServletContext resource [" + this.path + "]";
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}

		if (obj instanceof DefinitionsResource) {
			DefinitionsResource otherRes = (DefinitionsResource) obj;
			return (this.servletContext.equals(otherRes.servletContext) && this.path.equals(otherRes.path));
		}

		return false;
	}

	@Override
	public int hashCode() {
		// Hashing the path alone stays consistent with equals, since equal resources always have
		// the same path.
		return this.path.hashCode();
	}

	@Override
	public String toString() {
		return "DefinitionsResource [" + this.path + "]";
	}
}
