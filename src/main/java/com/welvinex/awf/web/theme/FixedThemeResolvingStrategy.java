/*
 * Fallback strategy that always answers with one configured theme name, provided it is among the
 * supported themes. It stores nothing per request, so theme changes are refused.
 */
package com.welvinex.awf.web.theme;

import com.welvinex.awf.util.ThemeUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Theme resolving strategy which returns always fixed theme.
 * 
 */
public class FixedThemeResolvingStrategy implements ThemeResolvingStrategy {

    /**
     * Logger.
     */
    protected final Logger logger = LoggerFactory.getLogger(getClass());

    private String defaultThemeName;

    /**
     * Set theme name to be used.
     * 
     * @param defaultThemeName
     *            Theme name.
     */
    public void setDefaultThemeName(String defaultThemeName) {
        this.defaultThemeName = defaultThemeName;
    }

    public String resolveThemeName(HttpServletRequest request, String[] supportedThemes) {
        // With no default set, or a default missing from the supported list, this returns null. If
        // no later strategy resolves a theme either, ChainedThemeResolver throws
        // IllegalStateException.
        if (defaultThemeName != null && ThemeUtils.isSupported(defaultThemeName, supportedThemes)) {
            logger.debug("Resolved default fixed theme {}.", defaultThemeName);
            return defaultThemeName;
        }

        logger.warn("Theme not resolved from fixed theme. This is quite unusual.");
        return null;
    }

    public boolean supportsThemeChange() {
        return false;
    }

    public void setThemeName(HttpServletRequest request, HttpServletResponse response, String themeName) {
        // ChainedThemeResolver checks supportsThemeChange first and so never calls this.
        throw new UnsupportedOperationException("Cannot change theme - use a different theme resolution strategy");
    }
}
