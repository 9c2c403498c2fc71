package com.welvinex.awf.web.view.templating;

import java.util.Locale;

/**
 * Simple interface to resolve properties
 * 
 */
public interface PropertySource {

	/**
	 * Resolves property for a key & locale
	 */
	public String getProperty(String key, Locale locale);
}
