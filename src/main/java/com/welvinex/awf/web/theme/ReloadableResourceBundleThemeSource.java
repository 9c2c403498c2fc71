package com.welvinex.awf.web.theme;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ResourceLoaderAware;
import org.springframework.context.support.ReloadableResourceBundleMessageSource;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.ResourceLoader;
import org.springframework.ui.context.HierarchicalThemeSource;
import org.springframework.ui.context.Theme;
import org.springframework.ui.context.ThemeSource;
import org.springframework.ui.context.support.SimpleTheme;

/**
 * Resource bundle theme source.
 * Uses ReloadableResourceBundleMessageSource for each theme, so resource bundles can be reloaded.
 * 
 */
public class ReloadableResourceBundleThemeSource implements HierarchicalThemeSource, ResourceLoaderAware {

    /**
     * Logger.
     */
    protected final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Parent theme source.
     */
    private ThemeSource parentThemeSource;

    /**
     * Theme bundle basename prefix.
     */
    private String basenamePrefix = "";

    /**
     * Theme map (themename-theme) to keep track of themes.
     */
    private Map<String, Theme> themes = new HashMap<String, Theme>();

    /**
     * Cache seconds.
     */
    private int cacheSeconds = -1;

    /**
     * Default encoding of resource files.
     */
    private String defaultEncoding;

    /**
     * Resource loader.
     */
    private ResourceLoader resourceLoader = new DefaultResourceLoader();

    /**
     * Number of seconds to cache loaded properties files.
     * If -1, then cache forever, if 0, then reload always.
     * 
     * @param cacheSeconds
     *            Cache seconds.
     */
    public void setCacheSeconds(int cacheSeconds) {
        this.cacheSeconds = cacheSeconds;
    }

    /**
     * Set default encoding of resource files.
     * 
     * @param defaultEncoding
     *            Default encoding.
     */
    public void setDefaultEncoding(String defaultEncoding) {
        this.defaultEncoding = defaultEncoding;
    }

    /**
     * Set parent for theme source.
     * 
     * @param parent
     *            Parent theme source.
     */
    public void setParentThemeSource(ThemeSource parent) {
        // Re-initialize parents of already created themes.
        this.parentThemeSource = parent;
        // Themes created before the parent was set are relinked, so their message sources follow
        // the new parent, or lose the old one when parent is null.
        for (Map.Entry<String, Theme> entry : this.themes.entrySet()) {
            initParent(entry.getValue());
        }
    }

    /**
     * Get parent for theme source.
     * 
     * @return Parent theme source.
     */
    public ThemeSource getParentThemeSource() {
        return this.parentThemeSource;
    }

    /**
     * Set basename prefix, for example <em>themes/</em>. Will be prepended to all basenames when loading theme-specific resource bundles.
     * 
     * @param basenamePrefix
     *            Basename prefix.
     */
    public void setBasenamePrefix(String basenamePrefix) {
        if (basenamePrefix == null) {
            this.basenamePrefix = "";
        } else {
            this.basenamePrefix = basenamePrefix;
        }
    }

    /**
     * Themes are created lazily and cached forever per name. Synchronized, so concurrent first
     * requests create each theme once.
     */
    public synchronized Theme getTheme(String themeName) {
        if (themeName == null) {
            return null;
        }

        Theme theme = this.themes.get(themeName);
        if (theme == null) {
            ReloadableResourceBundleMessageSource messageSource = new ReloadableResourceBundleMessageSource();
            // -1 leaves the message source default (cache forever); 0 reloads on every access, and
            // positive values set the seconds between checks.
            if (cacheSeconds != -1) {
                messageSource.setCacheSeconds(cacheSeconds);
            }

            messageSource.setDefaultEncoding(defaultEncoding);
            messageSource.setResourceLoader(resourceLoader);
            // For example, prefix "themes/" and theme "blue" give basename "themes/blue".
            messageSource.setBasename(basenamePrefix + themeName);
            theme = new SimpleTheme(themeName, messageSource);
            initParent(theme);
            this.themes.put(themeName, theme);
            this.logger.info("Theme created: name '{}', basename [{}{}]", new String[] { themeName, basenamePrefix,
                    themeName });
        }
        return theme;
    }

    /**
     * Initialize with parent theme.
     * @param theme Theme to be initialized.
     */
    protected void initParent(Theme theme) {
        // The cast assumes themes created by getTheme; a Theme with another message source type
        // throws ClassCastException.
        ReloadableResourceBundleMessageSource messageSource = (ReloadableResourceBundleMessageSource) theme.getMessageSource();
        if (this.parentThemeSource != null) {
            Theme parentTheme = this.parentThemeSource.getTheme(theme.getName());
            // A parent source with no matching theme leaves any existing parent link unchanged.
            if (parentTheme != null) {
                messageSource.setParentMessageSource(parentTheme.getMessageSource());
            }
        } else {
            messageSource.setParentMessageSource(null);
        }
    }

    public void setResourceLoader(ResourceLoader resourceLoader) {
        this.resourceLoader = resourceLoader;
    }
}
