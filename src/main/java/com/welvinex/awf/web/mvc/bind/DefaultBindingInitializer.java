/*
 * Sets up each web data binder for the current request's locale. The application context passed to
 * setApplicationContext is used later by initBinder, so it must be injected before any binder is
 * initialised. initBinder hands it to DataBinderUtils.registerDefaultBindings, which registers the
 * date, number and string-trimming editors.
 */
package com.welvinex.awf.web.mvc.bind;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.support.WebBindingInitializer;

/**
 * Automatically registers default bindings to binder. Binder will handle string trimming, empty values to nulls and numeric
 * values. Number bindings are localized.
 */
public class DefaultBindingInitializer implements WebBindingInitializer, ApplicationContextAware {

	private final Logger logger = LoggerFactory.getLogger(this.getClass());
	private ApplicationContext applicationContext;

	@Override
	public void setApplicationContext(final ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}

	@Override
	public void initBinder(final WebDataBinder binder) {
		// LocaleContextHolder gives the locale bound to the current thread, so number grouping and
		// the date pattern follow the request.
		final Locale locale = LocaleContextHolder.getLocale();
		logger.debug("Init binders for locale: {}", locale);
		// These patterns ignore parameters whose path reaches a class or Class property, at the
		// top level or nested, so binding cannot walk into Class objects.
		binder.setDisallowedFields(new String[] { "class.*", "Class.*", "*.class.*", "*.Class.*" });
		DataBinderUtils.registerDefaultBindings(binder, applicationContext, locale);
	}
}
