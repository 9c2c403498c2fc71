package com.welvinex.awf.util;

/**
 * Theme utility methods.
 */
public final class ThemeUtils {

    private ThemeUtils() {
    }

    /**
     * Check if theme is supported.
     * @param theme Theme.
     * @param supportedTheme Supported theme.
     * @return {@code true} if theme matches supported theme.
     */
    public static boolean isSupported(String theme, String supportedTheme) {
        // Comparing from supportedTheme makes a null theme return false, but a null supportedTheme
        // throws NullPointerException.
        return supportedTheme.equals(theme);
    }

    /**
     * Check if theme is supported.
     * @param theme Theme.
     * @param supportedThemes List of supported themes.
     * @return {@code true} if theme is contained in supported themes.
     */
    public static boolean isSupported(String theme, String[] supportedThemes) {
        // A null array throws NullPointerException; an empty array supports no theme.
        for (int i = 0; i < supportedThemes.length; i++) {
            if (isSupported(theme, supportedThemes[i])) {
                return true;
            }
        }

        return false;
    }
}
