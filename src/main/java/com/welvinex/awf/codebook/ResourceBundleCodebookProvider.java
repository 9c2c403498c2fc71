/*
 * Serves property-file codebooks, naming each codebook after the last path segment of its
 * basename. It creates PropertyCodebook instances that read through this class's own
 * properties-file support. Codebooks are reused from a cache only while caching is on, which is
 * the default and stays so only when cache seconds is -1.
 */
package com.welvinex.awf.codebook;

import com.welvinex.awf.context.PropertiesFileSupport;

import java.util.HashMap;
import java.util.Map;

public class ResourceBundleCodebookProvider extends PropertiesFileSupport implements CodebookProvider {

    private final Map<String, String> basenameMap = new HashMap<String, String>();
    private final Map<String, Codebook> codebookCache = new HashMap<String, Codebook>();
    private boolean cacheCodebooks = true;

    @Override
    public void setBasenames(String[] basenames) {
        super.setBasenames(basenames);
        for (String basename : basenames) {
            // For example, basename "WEB-INF/codebooks/country" gives codebook name "country"; a
            // basename without a slash is used whole.
            String codebookName = basename;
            int lastSlash = basename.lastIndexOf("/");
            if (lastSlash != -1) {
                codebookName = basename.substring(lastSlash + 1);
            }
            this.basenameMap.put(codebookName, basename);
        }
        logger.info("Supported codebooks are {}", this.basenameMap.keySet());
    }

    @Override
    public void setCacheSeconds(int cacheSeconds) {
        super.setCacheSeconds(cacheSeconds);
        this.cacheCodebooks = (cacheSeconds == -1);
    }

    @Override
    public boolean supports(String codebookName) {
        return this.basenameMap.containsKey(codebookName);
    }

    @Override
    public Codebook getCodebook(String codebookName) {
        if (!supports(codebookName)) {
            throw new CodebookException("Code book '" + codebookName + "' not supported");
        }

        Codebook codebook = this.codebookCache.get(codebookName);
        // With caching off, each call builds a new PropertyCodebook, so its per-locale item cache
        // starts empty every time.
        if (codebook == null || !this.cacheCodebooks) {
            String basename = this.basenameMap.get(codebookName);
            codebook = new PropertyCodebook(codebookName, basename, this);
            codebookCache.put(codebookName, codebook);
        }
        return codebook;
    }
}
