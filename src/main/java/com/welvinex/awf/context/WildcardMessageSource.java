/*
 * Turns wildcard bundle locations into concrete basenames for Spring's reloadable message source.
 * When the application context is set, each location gets ".properties" appended and is expanded
 * to matching resources. Each resource is mapped to a path the context can load, and its locale
 * suffix and extension are stripped. All basenames found are then installed with setBasenames, so
 * locations must be set before the context callback runs.
 */
package com.welvinex.awf.context;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanInitializationException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.support.ReloadableResourceBundleMessageSource;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.ContextResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.UrlResource;

public class WildcardMessageSource extends ReloadableResourceBundleMessageSource implements ApplicationContextAware {

    protected final Logger logger = LoggerFactory.getLogger(this.getClass());

    private static final String PROPERTIES_SUFFIX = ".properties";

    /**
     * Patterns without the ".properties" extension, which is appended during resolution.
     */
    private String[] bundleLocations;

    public void setBundleLocation(final String bundleLocation) {
        bundleLocations = new String[]{bundleLocation};
    }

    public void setBundleLocations(final String[] bundleLocations) {
        this.bundleLocations = bundleLocations;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        // Without locations, the basenames configured directly on the parent are left as they are.
        if (bundleLocations == null) {
            return;
        }

        List<String> nameList = new ArrayList<>();

        try {
            for (String location : bundleLocations) {
                location = location + PROPERTIES_SUFFIX;
                // getResources expands wildcard patterns, so one location can yield many files.
                Resource[] resourcesForLocation = applicationContext.getResources(location);
                Collection<String> names = resolveBasenames(location, resourcesForLocation, applicationContext);
                nameList.addAll(names);
            }
        } catch (IOException e) {
            throw new BeanInitializationException("Error resolving bundle basenames.", e);
        }

        int i = 0;
        String[] basenames = new String[nameList.size()];
        // The per-location sets are concatenated, so a basename matched by two locations is listed
        // twice.
        for (String name : nameList) {
            basenames[i++] = name;
        }

        logger.info("Configuring basenames '{}'.", nameList);
        // Replaces any basenames set earlier on the parent.
        setBasenames(basenames);
    }

    protected Collection<String> resolveBasenames(final String location, final Resource[] resources, final ApplicationContext applicationContext) throws IOException {
        // A set, because locale variants such as msg.properties and msg_de.properties reduce to
        // the same basename.
        Set<String> nameSet = new HashSet<>();

        for (int i = 0; i < resources.length; i++) {
            Resource resource = resources[i];

            String path;
            if (resource instanceof ContextResource contextResource) {
                path = contextResource.getPathWithinContext();
            } else if (resource instanceof ClassPathResource cpResource) {
                path = cpResource.getPath();
            } else if (resource instanceof UrlResource) {
                URL resourceUrl = resource.getURL();
                path = resourceUrl.getPath();
                // A path inside a jar (after the last "!/", so also in a nested jar) is turned into
                // a classpath path, e.g. "/app.jar!/i18n/msg.properties" becomes
                // "classpath:/i18n/msg.properties".
                if (path.contains("!/")) {
                    path = "classpath:" + path.substring(path.lastIndexOf("!/") + 1);
                }
            } else {
                URL resourceUrl = resource.getURL();
                // Other resources are taken as files and addressed with a "file:" prefix.
                path = "file:" + resourceUrl.getPath();
            }

            Resource attempt = applicationContext.getResource(path);
            // Only paths the context can resolve to an existing resource are kept; others are
            // logged and skipped.
            if (!attempt.exists()) {
                logger.warn("Resource cannot be transformed to resource bundle basename. Resource: {}", resource);
                continue;
            }

            // the basename ends before the locale suffix (first underscore in the file name) or the extension
            int lastSlash = path.lastIndexOf('/');
            int firstUnderscore;
            if (lastSlash != -1) {
                // Searching from the last slash ignores underscores in directory names, e.g.
                // "/my_dir/msg.properties" keeps "my_dir".
                firstUnderscore = path.indexOf('_', lastSlash);
            } else {
                firstUnderscore = path.indexOf('_');
            }

            int lastDot = path.lastIndexOf('.');
            String basename;
            if (firstUnderscore != -1) {
                // Example: "classpath:/i18n/msg_de_AT.properties" becomes "classpath:/i18n/msg".
                basename = path.substring(0, firstUnderscore);
            } else {
                // Without a locale suffix, only the extension is cut, e.g.
                // "file:/conf/msg.properties" becomes "file:/conf/msg".
                basename = path.substring(0, lastDot);
            }
            logger.debug("Adding base name '{}'", basename);

            nameSet.add(basename);

        }

        return nameSet;
    }

}
