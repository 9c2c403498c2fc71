/*
 * Tests three message sources. DelegatingMessageSource is tried over two StaticMessageSources.
 * WildcardMessageSource turns a location pattern, or a resource inside a nested jar, into bundle
 * basenames. PropertiesFileSupport fills named references in a message from a map.
 */
package com.welvinex.awf.context;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.context.MessageSource;
import org.springframework.context.NoSuchMessageException;
import org.springframework.context.support.DefaultMessageSourceResolvable;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.context.support.StaticMessageSource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.UrlResource;

class MessageSourcesTest {

    @Test
    void delegatingSourceAsksItsSourcesInOrder() {
        StaticMessageSource first = new StaticMessageSource();
        first.addMessage("shared", Locale.ENGLISH, "from first");
        StaticMessageSource second = new StaticMessageSource();
        second.addMessage("shared", Locale.ENGLISH, "from second");
        second.addMessage("only.second", Locale.ENGLISH, "second {0}");
        DelegatingMessageSource source = new DelegatingMessageSource();
        // List order is lookup order: the first source that holds a key answers.
        source.setMessageSources(List.<MessageSource>of(first, second));

        // Both sources hold "shared", so the first one wins.
        assertEquals("from first", source.getMessage("shared", null, Locale.ENGLISH));
        // The source holding the message formats it, so {0} becomes 7.
        assertEquals("second 7", source.getMessage("only.second", new Object[] {7}, Locale.ENGLISH));
        // a default message is used only after every source was asked
        assertEquals("second 1", source.getMessage(
            new DefaultMessageSourceResolvable(new String[] {"only.second"}, new Object[] {1}, "default"), Locale.ENGLISH));
        assertEquals("default", source.getMessage(
            new DefaultMessageSourceResolvable(new String[] {"missing"}, null, "default"), Locale.ENGLISH));
        // The default-text overload behaves like the resolvable with a default.
        assertEquals("default", source.getMessage("missing", null, "default", Locale.ENGLISH));
        // With no default, a key that no source knows throws instead of giving null.
        assertThrows(NoSuchMessageException.class, () -> source.getMessage("missing", null, Locale.ENGLISH));
    }

    @Test
    void wildcardSourceFindsTheBundlesOfALocationPattern() {
        WildcardMessageSource source = new WildcardMessageSource();
        // With this off, a key missing from the German file falls back to the default properties
        // file instead of a system-locale bundle; the onlyDefault check relies on it.
        source.setFallbackToSystemLocale(false);
        source.setBundleLocation("classpath:core/i18n/*");
        // The context supplies the resource loader that expands the location pattern.
        try (GenericApplicationContext context = new GenericApplicationContext()) {
            context.refresh();
            source.setApplicationContext(context);
        }

        // Locale-suffixed files fold into their basename, as the nested-jar test shows for
        // alpha_de, so the count is per bundle, not per file.
        assertEquals(2, source.getBasenameSet().size());
        assertEquals("Beta", source.getMessage("beta.title", null, Locale.ENGLISH));
        assertEquals("default file", source.getMessage("onlyDefault", null, Locale.GERMAN));
        // Without arguments the message comes back as stored, so ${name} stays as written; filling
        // it is PropertiesFileSupport's job.
        assertEquals("Hallo ${name}!", source.getMessage("greeting", null, Locale.GERMAN));
    }

    @Test
    void wildcardSourceReadsBundlesInNestedJars() throws Exception {
        try (GenericApplicationContext context = new GenericApplicationContext()) {
            // A file two jars deep: the expected basename is the classpath path after the last
            // "!/", with the locale suffix "_de" and ".properties" removed.
            Resource nested = new UrlResource("jar:file:/app.jar!/lib/inner.jar!/core/i18n/alpha_de.properties");
            assertEquals(List.of("classpath:/core/i18n/alpha"),
                List.copyOf(new WildcardMessageSource().resolveBasenames("", new Resource[] {nested}, context)));
        }
    }

    @Test
    void propertiesFileSupportFillsKeyReferences() {
        PropertiesFileSupport support = new PropertiesFileSupport();
        support.setFallbackToSystemLocale(false);
        support.setBasename("classpath:core/i18n/alpha");

        // The references in the message are filled from the map, here name=Ann and count=3.
        assertEquals("Hello Ann, you have 3 new messages.", support.getFormattedMessage(
            "greeting", "classpath:core/i18n/alpha", Locale.ENGLISH, Map.of("name", "Ann", "count", "3")));
        assertEquals("Hallo Eva!", support.getFormattedMessage(
            "greeting", "classpath:core/i18n/alpha", Locale.GERMAN, Map.of("name", "Eva")));
        assertEquals("default file", support.getBasenameProperties("classpath:core/i18n/alpha", Locale.GERMAN)
            .getProperty("onlyDefault"));
        // An unknown key throws IllegalArgumentException, not the NoSuchMessageException of the
        // MessageSource API.
        assertThrows(IllegalArgumentException.class,
            () -> support.getFormattedMessage("missing", "classpath:core/i18n/alpha", Locale.ENGLISH, Map.of()));
    }
}
