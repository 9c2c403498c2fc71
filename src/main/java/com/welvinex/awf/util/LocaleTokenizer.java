/*
 * Splits the header once in the constructor into a list of locales, then hands them out through a
 * cursor index that only next advances.
 */
package com.welvinex.awf.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;

/**
 * Iterates over the locales of an Accept-Language header in header order. Quality parameters are
 * dropped, empty and <code>*</code> entries skipped.
 */
public class LocaleTokenizer implements Iterator<Locale> {

    private final List<Locale> locales = new ArrayList<Locale>();

    private int index;

    public LocaleTokenizer(String acceptLanguageHeader) {
        if (acceptLanguageHeader != null) {
            for (String entry : acceptLanguageHeader.split(",")) {
                int semicolon = entry.indexOf(';');
                // Keeps only the text before the first semicolon, so "en-US;q=0.8" yields "en-US".
                String tag = (semicolon >= 0 ? entry.substring(0, semicolon) : entry).trim();
                if (!tag.isEmpty() && !"*".equals(tag)) {
                    // Underscores become hyphens because forLanguageTag reads hyphenated tags, so
                    // "de_AT" parses like "de-AT".
                    locales.add(Locale.forLanguageTag(tag.replace('_', '-')));
                }
            }
        }
    }

    @Override
    public boolean hasNext() {
        return index < locales.size();
    }

    @Override
    public Locale next() {
        if (!hasNext()) {
            // Follows the Iterator contract once every parsed locale has been returned.
            throw new NoSuchElementException();
        }
        return locales.get(index++);
    }
}
