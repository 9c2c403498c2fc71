/*
 * Keeps the chosen locale in a cookie that Spring's CookieGenerator writes and removes.
 * resolveLocale parses the cookie value with StringUtils.parseLocaleString and returns it only if
 * it is among the supported locales. setLocale writes newLocale.toString(), so the value can be
 * parsed back on the next request.
 */
package com.welvinex.awf.web.i18n;

import com.welvinex.awf.util.LocaleComparator;

import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;
import org.springframework.web.util.CookieGenerator;
import org.springframework.web.util.WebUtils;

/**
 * Locale resolving strategy which uses HTTP cookie to store locale.
 */
public class CookieLocaleResolvingStrategy extends CookieGenerator implements LocaleResolvingStrategy {

    /**
     * Logger.
     */
    protected Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Default cookie name.
     */
    public static final String DEFAULT_COOKIE_NAME = CookieLocaleResolvingStrategy.class.getName() + ".LOCALE";

    /**
     * Creates locale resolving strategy with default cookie name.
     */
    public CookieLocaleResolvingStrategy() {
        // Default cookie name; a later setCookieName call replaces it for both reading and
        // writing.
        setCookieName(DEFAULT_COOKIE_NAME);
    }

    public Locale resolveLocale(HttpServletRequest request, Locale[] supportedLocales) {
        Cookie cookie = WebUtils.getCookie(request, getCookieName());
        if (cookie != null) {
            Locale locale;
            try {
                locale = StringUtils.parseLocaleString(cookie.getValue());
            } catch (IllegalArgumentException e) {
                locale = null;
            }
            logger.debug("Parsed cookie value [{}] into locale '{}'", cookie.getValue(), locale);
            if (locale != null && LocaleComparator.isSupported(supportedLocales, locale)) {
                logger.debug("Locale resolved from cookie to {}.", locale);
                return locale;
            }
        }

        logger.debug("Locale not resolved from cookie.");
        return null;
    }

    public void setLocale(HttpServletRequest request, HttpServletResponse response, Locale newLocale) {
        if (newLocale != null) {
            addCookie(response, newLocale.toString());
        } else {
            // A null locale clears the stored choice by removing the cookie.
            removeCookie(response);
        }
    }

    public boolean supportsLocaleChange() {
        return true;
    }
}
