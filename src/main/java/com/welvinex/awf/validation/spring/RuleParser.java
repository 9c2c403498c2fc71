/*
 * Turns a rule-def element into an abstract bean definition registered under its name attribute,
 * so rule elements parsed by ValidatorParser can be child definitions of it. The class attribute
 * gives the bean class and the init method is fixed as init. Every other attribute, name included,
 * is applied as a bean property by Spring's simple property namespace handler.
 */
package com.welvinex.awf.validation.spring;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.BeanDefinitionHolder;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.xml.NamespaceHandler;
import org.springframework.beans.factory.xml.ParserContext;
import org.springframework.beans.factory.xml.SimplePropertyNamespaceHandler;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * XML element parser to process <rule-def> elements. These definitions must be used
 * over namespace <rule> children.
 */
public class RuleParser extends ValidationParserSupport {

    private final NamespaceHandler attributeHandler = new SimplePropertyNamespaceHandler();

    /**
     * @see org.springframework.beans.factory.xml.BeanDefinitionParser#parse(org.w3c.dom.Element, org.springframework.beans.factory.xml.ParserContext)
     */
    public BeanDefinition parse(Element element, ParserContext parserContext) {

        String ruleName = element.getAttribute("name");
        String className = element.getAttribute("class");

        BeanDefinitionBuilder ruleDefBuilder = BeanDefinitionBuilder.rootBeanDefinition(className);
        ruleDefBuilder.setAbstract(true);
        ruleDefBuilder.setInitMethodName("init");

        NamedNodeMap attributeMap = element.getAttributes();
        // Removes class from the element's live attribute map so the loop below does not also set
        // it as a bean property.
        attributeMap.removeNamedItem("class");

        // decorate adds properties to the wrapped definition; the holder's empty name is never
        // used for registration.
        BeanDefinitionHolder definitionHolder = new BeanDefinitionHolder(ruleDefBuilder.getBeanDefinition(), "");

        for ( int i = 0; i < attributeMap.getLength(); i++ ) {
            Node attr = attributeMap.item(i);
            // An attribute such as min="3" sets property min to "3", while one ending in -ref,
            // such as checker-ref="x", sets property checker to a reference to bean x.
            attributeHandler.decorate(attr, definitionHolder, parserContext);
        }

        BeanDefinition def = ruleDefBuilder.getBeanDefinition();
        parserContext.getRegistry().registerBeanDefinition(ruleName, def);

        // Returns null because the definition is already registered directly in the registry.
        return null;
    }
}
