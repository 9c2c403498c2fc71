/*
 * Keeps the chosen locale as an HttpSession attribute under a configurable name. resolveLocale
 * returns the stored Locale only if LocaleComparator finds it among the supported locales, and
 * otherwise returns null so a caller can fall back. setLocale stores the new value, and null is
 * accepted.
 */
package com.welvinex.awf.web.i18n;

import com.welvinex.awf.util.LocaleComparator;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.util.WebUtils;

/**
 * Locale resolving strategy which uses HTTP session to save locale.
 * 
 */
public class SessionLocaleResolvingStrategy implements LocaleResolvingStrategy {

    /**
     * Logger.
     */
    protected Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Default name of session attribute.
     */
    public static final String LOCALE_SESSION_ATTRIBUTE_NAME = SessionLocaleResolvingStrategy.class.getName() + ".LOCALE";

    private String sessionAttribute = LOCALE_SESSION_ATTRIBUTE_NAME;

    /**
     * Set session attribute name.
     * 
     * @param sessionAttribute
     *            Session attribute name.
     */
    public void setSessionAttribute(String sessionAttribute) {
        this.sessionAttribute = sessionAttribute;
    }

    public Locale resolveLocale(HttpServletRequest request, Locale[] supportedLocales) {
        // WebUtils reads without creating a session, so a request with no session yields null. The
        // value is cast to Locale, so the attribute must hold one.
        Locale locale = (Locale) WebUtils.getSessionAttribute(request, sessionAttribute);
        if (locale != null && LocaleComparator.isSupported(supportedLocales, locale)) {
            logger.debug("Locale resolved from HTTP session to {}.", locale);
            return locale;
        }

        logger.debug("Locale not resolved from HTTP session.");
        return null;
    }

    public void setLocale(HttpServletRequest request, HttpServletResponse response, Locale newLocale) {
        // With a null locale, WebUtils removes the attribute from an existing session instead of
        // storing null.
        WebUtils.setSessionAttribute(request, sessionAttribute, newLocale);
    }

    public boolean supportsLocaleChange() {
        return true;
    }
}
