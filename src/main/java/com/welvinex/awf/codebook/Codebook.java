package com.welvinex.awf.codebook;

import java.util.Collection;
import java.util.Locale;

/**
 * Codebook e.g. collection of codes used in list or select. Used as
 * an abstraction for various kind of code lists - codes might be represented
 * by string keys from property files, database table etc.
 *
 * Implementations must be thread safe if they are intended to be used in a singleton context.
 *
 */
public interface Codebook {

    /**
     * Each item pairs a code with a label resolved for the given locale.
     */
    Collection<CodebookItem> getItems(Locale locale);

    /**
     * Type that codes of this codebook map to.
     */
    Class<?> getCodebookClass();
}
