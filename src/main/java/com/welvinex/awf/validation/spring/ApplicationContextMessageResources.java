/*
 * Resolves validation message codes through a Spring ApplicationContext and returns a marked-up
 * code instead of throwing when no message exists. The context must be set through
 * setApplicationContext before getMessage is called, and BeanValidator builds one of these itself
 * when no other MessageResources is given.
 */
package com.welvinex.awf.validation.spring;

import com.welvinex.awf.validation.MessageResources;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.NoSuchMessageException;

/**
 * Implementation of <code>MessageResources</code> interface built on Spring's ApplicationContext.
 */
public class ApplicationContextMessageResources implements MessageResources, ApplicationContextAware {

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Marker wrapped around the code of a message that could not be resolved.
     */
    public static final String UNDEFINED_KEY = "???";

    /**
     * Set by Spring or by BeanValidator; getMessage uses it without a null check, so it must be
     * present before the first lookup.
     */
    private ApplicationContext applicationContext;

    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    /**
     * @see MessageResources#getMessage(String, Object[], java.util.Locale)
     */
    public String getMessage(String code, Object[] args, Locale locale) {
        try {
            return applicationContext.getMessage(code, args, locale);
        } catch ( NoSuchMessageException e ) {
            logger.warn("Message '{}' not found.", code);
            // A missing code "size.min" yields "???size.min???", the same marker BeanValidator
            // passes as the default text for field errors.
            return UNDEFINED_KEY + code + UNDEFINED_KEY;
        }
    }
}
