package com.welvinex.awf.util;

import java.util.Locale;

/**
 * Checks whether a wanted Locale is covered by one or more supported Locales.
 */
public final class LocaleComparator {

    private LocaleComparator() {
        // Utility class
    }

    /**
     * Compares a given Locale to a supported Locale. This implementation provides the following
     * features:
     *
     * <ul>
     * <li> If anything is specified in a supported Locale and it does not equal the wanted Locale,
     * then no support is provided.
     * <li> If anything is specified in the wanted Locale but not in the supported Locale,
     * then it is supported.
     * <li> A wantedLocale equal to a supportedLocale is always supported.
     * </ul>
     *
     * @param supportedLocale the locale to compare the wanted locale to.
     * @param wantedLocale    the locale to test
     * @return true if wantedLocale is supported by supportedLocale
     */
    public static boolean isSupported(Locale supportedLocale, Locale wantedLocale) {
        // Equal locales match at once, including ones that differ only in script or extensions.
        if (supportedLocale.equals(wantedLocale)) {
            return true;
        }
        if (!supportedLocale.getLanguage().equals(wantedLocale.getLanguage())) {
            return false;
        }
        // A supported locale with no country accepts any country, and any variant, of its
        // language.
        if (supportedLocale.getCountry().isEmpty()) {
            return true;
        }
        if (!supportedLocale.getCountry().equals(wantedLocale.getCountry())) {
            return false;
        }
        // A country-level supported locale accepts every variant of that country.
        if (supportedLocale.getVariant().isEmpty()) {
            return true;
        }
        return supportedLocale.getVariant().equals(wantedLocale.getVariant());

    }

    /**
     * Test if the wantedLocale is supported by any of the supportedLocales. Same restrictions as
     * {@link LocaleComparator#isSupported(java.util.Locale, java.util.Locale)} but tested against
     * all supported locales.
     *
     * @param supportedLocales a list of locales to compare wantedLocale to.
     * @param wantedLocale     the locale to test
     * @return true if the wantedLocale is supported by any of the supported locales
     */
    public static boolean isSupported(Locale[] supportedLocales, Locale wantedLocale) {
        for (Locale supportedLocale : supportedLocales) {
            if (isSupported(supportedLocale, wantedLocale)) {
                return true;
            }
        }
        return false;
    }
}
