/*
 * Takes the request locale from Spring MVC's locale resolution, so templating uses the same locale
 * as the rest of the Spring application.
 */
package com.welvinex.awf.web.view.templating.spring;

import com.welvinex.awf.web.view.templating.LocaleResolver;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Locale;

import org.springframework.web.servlet.support.RequestContextUtils;

/**
 * Gets locale from the spring {@link RequestContextUtils#getLocale(HttpServletRequest)}.
 */
public class SpringLocaleResolver implements LocaleResolver {
	public Locale resolveLocale(HttpServletRequest request) {
		return RequestContextUtils.getLocale(request);
	}
}
