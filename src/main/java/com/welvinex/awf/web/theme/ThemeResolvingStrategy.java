package com.welvinex.awf.web.theme;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

/**
 * Theme resolving strategy.
 */
public interface ThemeResolvingStrategy {

    /**
     * Resolve name of theme which should be used within current request.
     * 
     * @param request
     *            Request.
     * @param supportedThemes
     *            List of supported themes.
     * @return Theme name if theme has been resolved, otherwise <code>null</code>.
     */
    String resolveThemeName(HttpServletRequest request, String[] supportedThemes);

    /**
     * Check if resolver supports setting theme.
     * 
     * @return {@code true} if <code>setThemeName</code> is expected to be usable.
     */
    boolean supportsThemeChange();

    /**
     * Set new theme.
     * 
     * @param request
     *            Request.
     * @param response
     *            Response.
     * @param themeName
     *            Theme name.
     */
    void setThemeName(HttpServletRequest request, HttpServletResponse response, String themeName);

}
