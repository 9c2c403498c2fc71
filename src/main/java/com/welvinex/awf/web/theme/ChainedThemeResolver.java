package com.welvinex.awf.web.theme;

import com.welvinex.awf.util.ThemeUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;
import org.springframework.web.servlet.ThemeResolver;

/**
 * Theme resolver which chains other theme resolving strategies.
 * 
 */
public class ChainedThemeResolver implements ThemeResolver, InitializingBean {

    /**
     * Logger.
     */
    protected final Logger logger = LoggerFactory.getLogger(getClass());

    public static final String THEME_REQUEST_ATTRIBUTE_NAME = ChainedThemeResolver.class.getName() + ".THEME";

    /**
     * Defaults to empty, which makes every theme unsupported, so resolveThemeName then always
     * throws.
     */
    private String[] supportedThemes = new String[0];

    private ThemeResolvingStrategy[] strategies;

    private boolean cacheInRequest = true;

    /**
     * Set supported themes.
     * 
     * @param themes
     *            Supported themes.
     */
    public void setSupportedThemes(String[] themes) {
        this.supportedThemes = themes;
    }

    /**
     * Set supported themes.
     * 
     * @param csvThemes
     *            Supported themes (as comma delimited list of theme names).
     */
    public void setSupportedThemesCsv(String csvThemes) {
        this.supportedThemes = StringUtils.commaDelimitedListToStringArray(csvThemes);
    }

    /**
     * Set theme resolving strategies for resolver. Strategies are chained, so they will be called in the order they have been added.
     * 
     * @param strategies
     *            Theme resolving strategies.
     */
    public void setStrategies(ThemeResolvingStrategy[] strategies) {
        this.strategies = strategies;
    }

    /**
     * Get resolving strategies.
     * 
     * @return Theme resolving strategies.
     */
    protected ThemeResolvingStrategy[] getStrategies() {
        return strategies;
    }

    /**
     * Get supported themes.
     * 
     * @return Supported themes.
     */
    protected String[] getSupportedThemes() {
        return this.supportedThemes;
    }

    /**
     * Set to false to disable caching of theme in HTTP request attribute.
     * 
     * @param cacheInRequest
     *            <code>true</code> to cache theme in HTTP request attribute (default), otherwise <code>false</code>.
     */
    public void setCacheInRequest(boolean cacheInRequest) {
        this.cacheInRequest = cacheInRequest;
    }

    /**
     * Check if theme caching is enabled.
     * 
     * @return <code>true</code> if theme is cached in HTTP request attribute.
     */
    protected boolean isCacheInRequest() {
        return this.cacheInRequest;
    }

    /**
     * Only strategies are checked; an empty supported-theme list is still accepted at startup.
     */
    public void afterPropertiesSet() throws Exception {
        Assert.notNull(strategies, "Theme resolving strategies has to be set.");
    }

    public String resolveThemeName(HttpServletRequest request) {

        // The cached attribute is checked against supportedThemes again, so a value set by other
        // code is not trusted. It is read even when caching is off but then ignored.
        String theme = (String) request.getAttribute(THEME_REQUEST_ATTRIBUTE_NAME);
        if (cacheInRequest && theme != null && ThemeUtils.isSupported(theme, supportedThemes)) {
            logger.debug("Theme resolved from request attribute to {}.", theme);
            return theme;
        }

        // Strategies are tried in configured order and the first supported result wins. Each is
        // checked here again, since a strategy may return a theme it did not validate.
        for (int i = 0; i < strategies.length; i++) {
            theme = strategies[i].resolveThemeName(request, supportedThemes);

            if (theme != null && ThemeUtils.isSupported(theme, supportedThemes)) {
                if (cacheInRequest) {
                    request.setAttribute(THEME_REQUEST_ATTRIBUTE_NAME, theme);
                }
                return theme;
            }
        }

        // Reached when no strategy yields a supported theme. A FixedThemeResolvingStrategy placed
        // last, with a supported default, prevents it.
        throw new IllegalStateException(
                "Unable to resolve theme. This should never happen. Set up a fixed resolving strategy or complete supported themes.");
    }

    public void setThemeName(HttpServletRequest request, HttpServletResponse response, String themeName) {

        // A null theme name passes this check, so it clears the theme in every changeable
        // strategy.
        if (themeName != null && !ThemeUtils.isSupported(themeName, supportedThemes)) {
            //just log warn and ignore calling to set unsupported theme.
            logger.warn("Trying to set unsupported theme '{}'. Not proceeding.", themeName);
            return;
        }

        for (int i = 0; i < strategies.length; i++) {
            ThemeResolvingStrategy strategy = strategies[i];
            if (strategy.supportsThemeChange()) {
                strategy.setThemeName(request, response, themeName);
            }
        }
        // Updated even when caching is off, though resolveThemeName then ignores it. With null,
        // the attribute is removed.
        request.setAttribute(THEME_REQUEST_ATTRIBUTE_NAME, themeName);
    }
}
