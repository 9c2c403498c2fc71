package com.welvinex.awf.web.i18n;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.Locale;

/**
 * Locale resolving strategy.
 */
public interface LocaleResolvingStrategy {

    /**
     * Resolve locale which should be used within current request.
     * 
     * @param request
     *            Request.
     * @param supportedLocales
     *            Supported locales.
     * @return Locale if it has been resolved and is supported, otherwise <code>null</code>.
     */
    Locale resolveLocale(HttpServletRequest request, Locale[] supportedLocales);

    /**
     * Check if strategy supports setting locale.
     * 
     * @return {@code true} if <code>setLocale</code> is expected to be usable.
     */
    boolean supportsLocaleChange();

    /**
     * Set new locale.
     * 
     * @param request
     *            Request.
     * @param response
     *            Response.
     * @param newLocale
     *            New locale.
     */
    void setLocale(HttpServletRequest request, HttpServletResponse response, Locale newLocale);

}
