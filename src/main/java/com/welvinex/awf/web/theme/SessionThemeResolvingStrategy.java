/*
 * Keeps the chosen theme name in an HttpSession attribute whose name setSessionAttribute can
 * change. resolveThemeName returns the stored name only if it exactly matches a supported theme,
 * and otherwise returns null so the chain can go on. setThemeName writes the value, and a null
 * name removes it.
 */
package com.welvinex.awf.web.theme;

import com.welvinex.awf.util.ThemeUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.util.WebUtils;

/**
 * Theme resolving strategy which uses session to store theme.
 * 
 */
public class SessionThemeResolvingStrategy implements ThemeResolvingStrategy {

    /**
     * Logger.
     */
    protected final Logger logger = LoggerFactory.getLogger(getClass());

    public static final String THEME_SESSION_ATTRIBUTE_NAME = SessionThemeResolvingStrategy.class.getName() + ".THEME";

    private String sessionAttribute = THEME_SESSION_ATTRIBUTE_NAME;

    /**
     * Set session attribute name where theme is stored.
     * 
     * @param sessionAttribute
     *            Session attribute name.
     */
    public void setSessionAttribute(String sessionAttribute) {
        this.sessionAttribute = sessionAttribute;
    }

    public String resolveThemeName(HttpServletRequest request, String[] supportedThemes) {
        // No session is created here, so without one the lookup gives null. The attribute must
        // hold a String, or the cast throws ClassCastException.
        String theme = (String) WebUtils.getSessionAttribute(request, sessionAttribute);
        if (theme != null && ThemeUtils.isSupported(theme, supportedThemes)) {
            logger.debug("Theme resolved from HTTP session to {}.", theme);
            return theme;
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Theme not resolved from HTTP session.");
        }

        return null;
    }

    public boolean supportsThemeChange() {
        return true;
    }

    public void setThemeName(HttpServletRequest request, HttpServletResponse response, String themeName) {
        // For a non-null name, WebUtils creates a session if needed; for null it only removes the
        // attribute from an existing session.
        WebUtils.setSessionAttribute(request, sessionAttribute, themeName);
    }
}
