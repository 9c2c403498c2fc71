/*
 * Resolves a codebook name to the first registered provider that supports it and delegates the
 * lookup to that provider. The chosen provider is remembered per name in a concurrent map, so
 * later calls skip the provider scan. The factory also publishes itself as a servlet context
 * attribute so web code can reach it.
 */
package com.welvinex.awf.codebook;

import jakarta.servlet.ServletContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.web.context.ServletContextAware;

public class DelegatingCodebookFactory implements CodebookFactory, ServletContextAware {

    public static final String CODEBOOK_FACTORY_ATTRIBUTE_NAME = CodebookFactory.class + ".CODEBOOK_FACTORY";

    private List<CodebookProvider> codebookProviders = new ArrayList<CodebookProvider>();
    private final Map<String, CodebookProvider> providerCache = new ConcurrentHashMap<String, CodebookProvider>();

    @Override
    public void setServletContext(ServletContext servletContext) {
        servletContext.setAttribute(CODEBOOK_FACTORY_ATTRIBUTE_NAME, this);
    }

    public void setCodebookProviders(List<CodebookProvider> codebookProviders) {
        this.codebookProviders = codebookProviders;
    }

    @Override
    public Codebook getCodebook(String codebookName) {
        CodebookProvider provider = providerCache.get(codebookName);
        if (provider == null) {
            for (CodebookProvider candidate : codebookProviders) {
                if (candidate.supports(codebookName)) {
                    provider = candidate;
                    // Only successful matches are cached; an unsupported name is rescanned on
                    // every call and then raises CodebookException.
                    providerCache.put(codebookName, provider);
                    break;
                }
            }
        }
        if (provider == null) {
            throw new CodebookException("No provider supports codebook '" + codebookName + "'.");
        }
        return provider.getCodebook(codebookName);
    }
}
