/*
 * Extends the wildcard message source with merged property lookups and cached ${key} templating.
 * getBasenameProperties merges every locale fallback file of a basename into one Properties
 * object. getMessageProcessor finds a key there, parses its value once into a
 * DynamicParametersProcessor and caches it per locale, basename and key. getFormattedMessage fills
 * that template from a model map.
 */
package com.welvinex.awf.context;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class PropertiesFileSupport extends WildcardMessageSource implements PropertiesSource {

    /**
     * Concurrent maps: the message source is shared by request threads.
     */
    private final Map<Locale, Map<String, Map<String, DynamicParametersProcessor>>> processorMap = new ConcurrentHashMap<>();

    @Override
    public Properties getBasenameProperties(String basename, Locale locale) {
        Properties result = new Properties();
        List<String> filenames = calculateAllFilenames(basename, locale);
        // iterate from the least specific file so that more specific ones override its entries
        for (int j = filenames.size() - 1; j >= 0; j--) {
            String filename = filenames.get(j);
            // Holders without properties are skipped, so missing locale files add nothing.
            PropertiesHolder propHolder = getProperties(filename);

            if (propHolder.getProperties() != null) {
                result.putAll(propHolder.getProperties());
            }
        }
        return result;
    }

    protected String getFormattedMessage(String key, String basename, Locale locale, Map<String, String> model) {
        DynamicParametersProcessor processor = getMessageProcessor(key, basename, locale);
        // Example: value "Hi ${name}" and model {name=Ann} give "Hi Ann".
        return processor.formatMessage(model);
    }

    protected DynamicParametersProcessor getMessageProcessor(String key, String basename, Locale locale) {
        Map<String, Map<String, DynamicParametersProcessor>> localeProcessorMap = processorMap.get(locale);
        if (localeProcessorMap == null) {
            localeProcessorMap = new ConcurrentHashMap<>();
            processorMap.put(locale, localeProcessorMap);
        }
        Map<String, DynamicParametersProcessor> basenameProcessorMap = localeProcessorMap.get(basename);
        if (basenameProcessorMap == null) {
            basenameProcessorMap = new ConcurrentHashMap<>();
            localeProcessorMap.put(basename, basenameProcessorMap);
        }
        DynamicParametersProcessor processor = basenameProcessorMap.get(key);
        if (processor == null) {
            // The merged view lets a key missing from the locale-specific file be found in a less
            // specific one, e.g. msg_de falling back to msg.
            Properties basenameProperties = getBasenameProperties(basename, locale);
            String value = basenameProperties.getProperty(key);
            if (value == null)
                throw new IllegalArgumentException("No such message '" + key + "' in resource bundle '" + basename + "' for locale '" + locale + "'.");

            processor = new DynamicParametersProcessor(value);
            // From here on, the same key reuses this parsed template without reading files again.
            basenameProcessorMap.put(key, processor);
        }
        return processor;
    }

}
