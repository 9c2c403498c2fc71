/*
 * Resolves a locale from the Accept-Language header by trying each locale the tokenizer yields and
 * returning the first that LocaleComparator finds among the supported locales. It returns null if
 * the header is absent or nothing matches. The header comes from the client, so this strategy
 * reports no support for locale changes and setLocale always throws.
 */
package com.welvinex.awf.web.i18n;

import com.welvinex.awf.util.LocaleComparator;
import com.welvinex.awf.util.LocaleTokenizer;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Locale resolving strategy which uses HTTP accept-language header.
 * 
 */
public class AcceptHeaderLocaleResolvingStrategy implements LocaleResolvingStrategy {

    /**
     * Logger.
     */
    protected Logger logger = LoggerFactory.getLogger(getClass());

    private static final String ACCEPT_LANGUAGE = "Accept-Language";

    public Locale resolveLocale(HttpServletRequest request, Locale[] supportedLocales) {
        String locale = request.getHeader(ACCEPT_LANGUAGE);
        if (locale != null) {
            LocaleTokenizer localeTokenizer = new LocaleTokenizer(locale);
            // The first supported locale the tokenizer yields wins, and later entries are not
            // tried.
            while (localeTokenizer.hasNext()) {
                Locale loc = localeTokenizer.next();
                if (LocaleComparator.isSupported(supportedLocales, loc)) {
                    logger.debug("Locale resolved from accept-language header to {}.", loc);
                    return loc;
                }
            }
        }

        logger.debug("Locale not resolved from accept-language header.");
        return null;
    }

    public boolean supportsLocaleChange() {
        return false;
    }

    public void setLocale(HttpServletRequest request, HttpServletResponse response, Locale newLocale) {
        throw new UnsupportedOperationException("Cannot change HTTP accept header");
    }
}
