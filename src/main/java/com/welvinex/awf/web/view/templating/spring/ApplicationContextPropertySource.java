/*
 * Looks up localized message text by code in the web application context, and turns a missing
 * message into a PropertyNotFoundException that names the code and locale and keeps the Spring
 * exception as its cause.
 */
package com.welvinex.awf.web.view.templating.spring;

import com.welvinex.awf.web.view.templating.PropertyNotFoundException;
import com.welvinex.awf.web.view.templating.PropertySource;

import java.util.Locale;

import org.springframework.context.NoSuchMessageException;
import org.springframework.web.context.support.WebApplicationObjectSupport;

public class ApplicationContextPropertySource extends WebApplicationObjectSupport implements PropertySource {
	public String getProperty(String code, Locale locale) {
		try {
			return getWebApplicationContext().getMessage(code, null, locale);
		} catch (NoSuchMessageException e) {
			throw new PropertyNotFoundException("No such property '" + code + "' for locale '" + locale + "'.", e);
		}
	}
}
