/*
 * Maps the local names validation, validator and rule-def to their parsers; Spring calls init
 * before any element of this namespace is parsed.
 */
package com.welvinex.awf.validation.spring;

import org.springframework.beans.factory.xml.NamespaceHandlerSupport;

/**
 * Registers the parsers for the validation namespace elements.
 */
public class ValidationNamespaceHandler extends NamespaceHandlerSupport {

    public void init() {
        registerBeanDefinitionParser("validation", new ValidationParser());
        registerBeanDefinitionParser("validator", new ValidatorParser());
        registerBeanDefinitionParser("rule-def", new RuleParser());
    }
}
