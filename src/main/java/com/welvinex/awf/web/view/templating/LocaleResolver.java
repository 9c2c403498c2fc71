/*
 * Picks the locale to use for a given servlet request.
 */
package com.welvinex.awf.web.view.templating;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Locale;

public interface LocaleResolver {
   Locale resolveLocale(HttpServletRequest request);
}
