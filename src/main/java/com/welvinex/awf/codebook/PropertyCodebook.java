/*
 * Turns a properties basename into codebook items, one per key, with the key as the id and the
 * property value as the label. Items are loaded through the PropertiesSource for the requested
 * locale on first use. They are kept per locale in a map, so each locale is read once for the life
 * of this instance.
 */
package com.welvinex.awf.codebook;

import com.welvinex.awf.context.PropertiesSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Implementation of Codebook interface based on properties files containing
 * codes and their labels (default implementation of properties file support
 * located in {@link com.welvinex.awf.context.PropertiesFileSupport}) class
 *
 */
public class PropertyCodebook implements Codebook {

    private final String codebookName;
    private final String basename;
    private final PropertiesSource propertiesSource;
    private final Map<Locale, Collection<CodebookItem>> itemCache = new HashMap<Locale, Collection<CodebookItem>>();

    public PropertyCodebook(String codebookName, String basename, PropertiesSource propertiesSource) {
        this.codebookName = codebookName;
        this.basename = basename;
        this.propertiesSource = propertiesSource;
    }

    @Override
    public Collection<CodebookItem> getItems(Locale locale) {
        Collection<CodebookItem> items = itemCache.get(locale);
        if (items == null) {
            items = loadItems(locale);
            itemCache.put(locale, items);
        }
        return items;
    }

    protected Collection<CodebookItem> loadItems(Locale locale) {
        // When the source returns null for this basename and locale, loading fails with
        // IllegalArgumentException and nothing is cached for that locale.
        Properties properties = propertiesSource.getBasenameProperties(basename, locale);
        if (properties == null) {
            throw new IllegalArgumentException("Unable to load codebook values for codebook name '" + codebookName + "'");
        }
        Collection<CodebookItem> items = new ArrayList<CodebookItem>();
        // Each key is cast to String, so the properties must hold only string keys; item order
        // follows the key set's iteration order.
        for (Object obj : properties.keySet()) {
            String id = (String) obj;
            String label = properties.getProperty(id);
            CodebookItem item = new CodebookItem(id, label);
            items.add(item);
        }
        return items;
    }

    @Override
    public Class<String> getCodebookClass() {
        return String.class;
    }
}
