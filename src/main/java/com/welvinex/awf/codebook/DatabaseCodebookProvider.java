/*
 * Serves database-backed codebooks from a map of definitions keyed by codebook name. Definitions
 * come from two places: an explicit list given through setCodebookDefinitions and, after
 * properties are set, a classpath scan of the base packages for CodebookEntity subtypes. Explicit
 * entries win because the scan skips names already present, so setCodebookDefinitions must run
 * before afterPropertiesSet for that priority to hold. getCodebook builds a fresh DatabaseCodebook
 * around the stored definition, sharing the service and message source.
 */
package com.welvinex.awf.codebook;

import com.welvinex.awf.codebook.db.CodebookEntity;
import com.welvinex.awf.codebook.db.CodebookService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AssignableTypeFilter;
import org.springframework.util.Assert;

public class DatabaseCodebookProvider implements CodebookProvider, InitializingBean {

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    private CodebookService codebookService;
    private MessageSource messageSource;
    private final Map<String, DatabaseCodebookDefinition> definitionMap = new HashMap<String, DatabaseCodebookDefinition>();
    private String basePackage;

    public void setBasePackage(String basePackage) {
        this.basePackage = basePackage;
    }

    public void setCodebookService(CodebookService codebookService) {
        this.codebookService = codebookService;
    }

    public void setMessageSource(MessageSource messageSource) {
        this.messageSource = messageSource;
    }

    /**
     * Each definition needs a name and an entity class; a later definition with the same name
     * replaces an earlier one.
     */
    public void setCodebookDefinitions(List<DatabaseCodebookDefinition> codebookDefinitions) {
        for (DatabaseCodebookDefinition codebookDef : codebookDefinitions) {
            Assert.notNull(codebookDef.getName(), "Codebook name is required");
            Assert.notNull(codebookDef.getCodebookClass(), "Codebook class is required");
            this.definitionMap.put(codebookDef.getName(), codebookDef);
        }
    }

    @Override
    public Codebook getCodebook(String codebookName) {
        if (!supports(codebookName)) {
            logger.error("Unable to load codebook values for codebook name '{}'", codebookName);
            throw new CodebookException("Unable to load codebook values for codebook name '" + codebookName + "'");
        }
        DatabaseCodebookDefinition codebookDef = definitionMap.get(codebookName);
        return new DatabaseCodebook(codebookDef, codebookService, messageSource);
    }

    @Override
    public boolean supports(String codebookName) {
        // A name is supported only when it has a definition in the map.
        return definitionMap.get(codebookName) != null;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        processBasePackage();
    }

    @SuppressWarnings("unchecked")
    private void processBasePackage() throws ClassNotFoundException {
        // A blank or unset base package disables scanning, leaving only the explicit definitions.
        if(StringUtils.isBlank(basePackage)) {
            return;
        }
        ClassPathScanningCandidateComponentProvider provider = new ClassPathScanningCandidateComponentProvider(false);
        provider.addIncludeFilter(new AssignableTypeFilter(CodebookEntity.class));

        // The base package may list several packages separated by commas, for example
        // "a.codes,b.codes", and each is scanned in turn.
        String[] packages = org.springframework.util.StringUtils.commaDelimitedListToStringArray(basePackage);
        for (String p : packages) {
            for (BeanDefinition beanDefinition : provider.findCandidateComponents(p))  {
                Class<? extends CodebookEntity> clazz = (Class<? extends CodebookEntity>) Class.forName(beanDefinition.getBeanClassName());
                // The codebook name is the class's simple name with its first letter lowered, so a
                // class CountryCode becomes codebook countryCode, sorted by ID.
                String name = org.springframework.util.StringUtils.uncapitalize(clazz.getSimpleName());
                if(definitionMap.containsKey(name)) {
                    continue;
                }
                definitionMap.put(name, new DatabaseCodebookDefinition(name, clazz));
            }
        }
    }
}
