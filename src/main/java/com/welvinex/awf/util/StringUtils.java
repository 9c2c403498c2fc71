package com.welvinex.awf.util;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * String helpers.
 */
public final class StringUtils {

    private StringUtils() {
        // Utility class
    }

    /**
     * Splits comma-separated values, trims them and drops the empty ones.
     *
     * @param csv the values, may be null
     * @return the values in their order, an empty set for null or blank input
     */
    public static Set<String> csvAsSetOfTrimmedNonEmptyValues(String csv) {
        // LinkedHashSet keeps first-seen order and drops duplicates: "b, a, b" gives [b, a].
        Set<String> result = new LinkedHashSet<String>();
        if (csv != null) {
            // split drops trailing empty strings; the empty check below drops the inner ones.
            for (String value : csv.split(",")) {
                String trimmed = value.trim();
                if (!trimmed.isEmpty()) {
                    result.add(trimmed);
                }
            }
        }
        return result;
    }
}
