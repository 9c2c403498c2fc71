/*
 * HTML-escapes text with Spring's HtmlUtils, returning null for null input instead of passing it
 * to the escaper.
 */
package com.welvinex.awf.util;

import org.springframework.web.util.HtmlUtils;

/**
 * Null-safe escaping helpers.
 */
public final class EscapeUtils {

    private EscapeUtils() {
        // Utility class
    }

    public static String htmlEscape(String input) {
        if (input == null) {
            return null;
        }
        return HtmlUtils.htmlEscape(input);
    }
}
