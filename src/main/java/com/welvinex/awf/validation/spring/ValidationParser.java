/*
 * Parses a validation container element by dispatching each child on its namespace and local name.
 * Children in the validation namespace go to a fresh ValidatorParser or RuleParser.
 * Default-namespace beans are parsed and registered under their bean name, and any other element
 * goes to its own namespace handler. Nothing is returned, since each branch registers its own
 * definitions.
 */
package com.welvinex.awf.validation.spring;

import java.util.List;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.BeanDefinitionHolder;
import org.springframework.beans.factory.xml.ParserContext;
import org.w3c.dom.Element;

/**
 * XML element parser to process <validation> elements. Its children may be <validator>
 * and <rule-def> elements, default namespace beans or other custom elements.
 */
public class ValidationParser extends ValidationParserSupport {

    /**
     * validator and rule-def children reach their parsers only when their namespace URI equals
     * this value; otherwise they fall through to the other branches.
     */
    public static final String VALIDATION_NAMESPACE_URI = "http://www.welvinex.com/schema/validation";

    /**
     * @see org.springframework.beans.factory.xml.BeanDefinitionParser#parse(org.w3c.dom.Element, org.springframework.beans.factory.xml.ParserContext)
     */
    public BeanDefinition parse(Element element, ParserContext parserContext) {

        List<Element> childElements = getChildElements(element);
        for ( Element childElement: childElements ) {

            String name = childElement.getLocalName();
            String namespace = childElement.getNamespaceURI();

            if (ValidationParser.VALIDATION_NAMESPACE_URI.equals(namespace)) {

                if ("validator".equals(name)) {

                    new ValidatorParser().parse(childElement, parserContext);
                    
                } else if ("rule-def".equals(name)) {

                    new RuleParser().parse(childElement, parserContext);
                    
                } else {

                    // Any other element in this namespace, a nested validation element included,
                    // is reported as a reader error rather than skipped silently.
                    parserContext.getReaderContext().error("Unsupported element " + name, childElement);
                }

            } else if ( parserContext.getDelegate().isDefaultNamespace(namespace) ) {

                BeanDefinitionHolder beanHolder = parserContext.getDelegate().parseBeanDefinitionElement(childElement);
                parserContext.getRegistry().registerBeanDefinition(beanHolder.getBeanName(), beanHolder.getBeanDefinition());

            } else {

                parserContext.getDelegate().parseCustomElement(childElement);
            }

        }

        return null;
    }
}
