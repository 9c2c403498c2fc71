package com.welvinex.awf.web.view.templating.support;

import com.welvinex.awf.web.view.templating.PropertySource;
import com.welvinex.awf.web.view.templating.factory.AbstractReloadableFactory;
import com.welvinex.awf.web.view.templating.factory.DefinitionFactoryReloadListener;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Replaces placeholders in strings with localized values and optionally caches the results.
 * 
 */
public class Localizer implements DefinitionFactoryReloadListener {
    /** The prefix of a resource key. */
    public static final String LOCALIZATION_PROPERTY_PREFIX = "#{";

    /** The suffix of a resource key. */
    public static final String LOCALIZATION_PROPERTY_SUFFIX = "}";

    /** The cache for the localized strings. */
    private Map<Locale, Map<String, String>> localizedStringCache = new ConcurrentHashMap<>();

    /** The prefix of a resourcekey. */
    private String placeholderPrefix = LOCALIZATION_PROPERTY_PREFIX;

    /** The suffix of a resourcekey. */
    private String placeholderSuffix = LOCALIZATION_PROPERTY_SUFFIX;

    /**
     * The {@link PropertySource} used to resolve the placeholder keys.
     */
    private final PropertySource propertySource;

    /** Cache resolved localized strings? */
    private boolean cache = true;

    /**
     * Create an new instance of Localizer.
     * 
     * @param propertySource
     *            the PropertySource
     */
    public Localizer(PropertySource propertySource) {
        this.propertySource = propertySource;
    }

    /**
     * Create an new instance of Localizer.
     * 
     * @param propertySource
     *            the PropertySource
     * @param cache
     *            if the resolved keys should be cached or not
     */
    public Localizer(PropertySource propertySource, boolean cache) {
        this(propertySource);
        this.cache = cache;
    }

    /**
     * Sets the placeholderPrefix of the Localizer.
     * 
     * @param placeholderPrefix
     *            the placeholderPrefix
     */
    public void setPlaceholderPrefix(String placeholderPrefix) {
        this.placeholderPrefix = placeholderPrefix;
    }

    /**
     * Sets the placeholderSuffix of the Localizer.
     * 
     * @param placeholderSuffix
     *            the placeholderSuffix
     */
    public void setPlaceholderSuffix(String placeholderSuffix) {
        this.placeholderSuffix = placeholderSuffix;
    }

    public boolean isCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    @Override
    public void onFactoryReload(AbstractReloadableFactory factory) {
        // A new map is swapped in rather than cleared, so a localize call still holding the old
        // per-locale map writes into a map that is then discarded.
        this.localizedStringCache = new ConcurrentHashMap<>();
    }

    /**
     * Localize the given string value to the given locale.
     * 
     * @param strVal
     *            the value
     * @param locale
     *            the locale
     * @return the localized value
     */
    public String localize(String strVal, Locale locale) {
        // Null input yields null and is never cached.
        if (strVal == null) {
            return null;
        }

        if (!cache) {
            return buildLocalizedString(strVal, locale);
        }

        // The get-then-put below is not atomic; two threads missing the same locale may each
        // install a map, and one thread's entry is lost, costing only a later rebuild.
        final Map<String, String> localeMap = localizedStringCache.get(locale);
        if (localeMap != null) {
            final String result = localeMap.get(strVal);
            if (result != null) {
                return result;
            }
        }

        final String result = buildLocalizedString(strVal, locale);
        if (localeMap == null) {
            final Map<String, String> newLocaleMap = new ConcurrentHashMap<>();
            localizedStringCache.put(locale, newLocaleMap);
            newLocaleMap.put(strVal, result);
        } else {
            localeMap.put(strVal, result);
        }

        return result;
    }

    /**
     * Build the localized string.
     * 
     * @param strVal
     *            the value with placeholders
     * @param locale
     *            the locale
     * @return the localized string
     */
    private String buildLocalizedString(String strVal, Locale locale) {
        final StringBuilder buf = new StringBuilder(strVal);

        int startIndex = buf.indexOf(placeholderPrefix);
        while (startIndex != -1) {
            // The suffix is searched only after the prefix, so "}" before the prefix is ignored; a
            // prefix with no suffix ends the scan and leaves the rest unchanged.
            final int endIndex =
                buf.indexOf(placeholderSuffix, startIndex + placeholderPrefix.length());

            if (endIndex != -1) {
                final String placeholder =
                    buf.substring(startIndex + placeholderPrefix.length(), endIndex);

                final String propVal = propertySource.getProperty(placeholder, locale);
                buf.replace(startIndex, endIndex + placeholderSuffix.length(), propVal);

                // The next search starts after the inserted value, so placeholders inside a
                // resolved value are never expanded. Example: "#{a}-#{b}" with a resolving to "x"
                // searches again from index 1 and finds "#{b}". A null property value throws here.
                startIndex = buf.indexOf(placeholderPrefix, startIndex + propVal.length());
            } else {
                startIndex = -1;
            }
        }

        return buf.toString();
    }
}
