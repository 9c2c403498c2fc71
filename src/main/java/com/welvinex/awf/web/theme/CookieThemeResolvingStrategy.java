/*
 * Keeps the chosen theme name in a cookie that Spring's CookieGenerator writes and removes.
 * resolveThemeName returns the raw cookie value only when ThemeUtils finds an exact match among
 * the supported themes, and otherwise returns null so ChainedThemeResolver moves to its next
 * strategy. setThemeName stores the name, or removes the cookie when the name is null.
 */
package com.welvinex.awf.web.theme;

import com.welvinex.awf.util.ThemeUtils;

import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.util.CookieGenerator;
import org.springframework.web.util.WebUtils;

/**
 * Theme resolving strategy which uses HTTP cookie to store theme.
 * 
 */
public class CookieThemeResolvingStrategy extends CookieGenerator implements ThemeResolvingStrategy {

    /**
     * Logger.
     */
    protected final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Default cookie name.
     */
    public static final String DEFAULT_COOKIE_NAME = CookieThemeResolvingStrategy.class.getName() + ".THEME";

    /**
     * Creates strategy with default cookie name.
     */
    public CookieThemeResolvingStrategy() {
        // Default cookie name; a later setCookieName call replaces it for reading and writing
        // alike.
        setCookieName(DEFAULT_COOKIE_NAME);
    }

    public String resolveThemeName(HttpServletRequest request, String[] supportedThemes) {
        Cookie cookie = WebUtils.getCookie(request, getCookieName());
        if (cookie != null) {
            String theme = cookie.getValue();
            this.logger.debug("Parsed cookie value into theme '{}'", theme);
            // The comparison is exact and case-sensitive, so a cookie holding a theme that is not
            // configured is ignored rather than returned.
            if (theme != null && ThemeUtils.isSupported(theme, supportedThemes)) {
                logger.debug("Theme resolved from cookie to {}.", theme);
                return theme;
            }
        }

        logger.debug("Theme not resolved from cookie.");
        return null;
    }

    public boolean supportsThemeChange() {
        return true;
    }

    public void setThemeName(HttpServletRequest request, HttpServletResponse response, String themeName) {
        if (themeName != null) {
            addCookie(response, themeName);
        } else {
            removeCookie(response);
        }
    }
}
