/*
 * Turns a validator element into two bean definitions. One is an inner framework Validator holding
 * id, labelBase and a rules list, registered under a prefixed name; the other is a BeanValidator
 * under the element's id that references it. Each child becomes a rule: either a standard Spring
 * bean or a child of a rule-def definition, with its attributes as properties and its own children
 * parsed recursively. Rules are stored inline in managed lists, not registered by name.
 */
package com.welvinex.awf.validation.spring;

import com.welvinex.awf.validation.Validator;

import java.util.List;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.BeanDefinitionHolder;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.ManagedList;
import org.springframework.beans.factory.xml.NamespaceHandler;
import org.springframework.beans.factory.xml.ParserContext;
import org.springframework.beans.factory.xml.SimplePropertyNamespaceHandler;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * XML element parser to process <validator> nodes.
 */
public class ValidatorParser extends ValidationParserSupport {

    /**
     * Prefix for the inner validator's bean name; id "userForm" gives
     * "com.welvinex.awf.validation.Validator.userForm".
     */
    private static final String RAW_VALIDATOR_PREFIX = Validator.class.getName() + ".";
    
    private final NamespaceHandler attributeHandler = new SimplePropertyNamespaceHandler();

    /**
     * @see org.springframework.beans.factory.xml.BeanDefinitionParser#parse(org.w3c.dom.Element, org.springframework.beans.factory.xml.ParserContext)
     */
    public BeanDefinition parse(Element element, ParserContext parserContext) {

        BeanDefinitionBuilder beanValidatorBuilder = BeanDefinitionBuilder.rootBeanDefinition(BeanValidator.class);
        BeanDefinitionBuilder validatorBuilder = BeanDefinitionBuilder.rootBeanDefinition(Validator.class);

        String validatorId = element.getAttribute("id");

        validatorBuilder.addPropertyValue("id", validatorId);
        // getAttribute returns an empty string for an absent attribute, so absence is stored
        // explicitly as null.
        validatorBuilder.addPropertyValue("labelBase", element.hasAttribute("labelBase") ? element.getAttribute("labelBase") : null);

        List<Element> ruleElements = getChildElements(element);
        parseInnerRules(ruleElements, validatorBuilder, parserContext);

        // register raw validator
        String rawValidatorId = RAW_VALIDATOR_PREFIX + validatorId;
        // The prefix keeps the inner validator apart from the BeanValidator registered under the
        // plain id; the reference below is resolved by name when the BeanValidator is created.
        parserContext.getRegistry().registerBeanDefinition(rawValidatorId, validatorBuilder.getBeanDefinition());
        beanValidatorBuilder.addPropertyReference("validator", rawValidatorId);
        
        BeanDefinition def = beanValidatorBuilder.getBeanDefinition();
        parserContext.getRegistry().registerBeanDefinition(validatorId, def);
        
        return null;
    }

    protected BeanDefinition parseRule(Element ruleElement, ParserContext parserContext) {

        String namespace = ruleElement.getNamespaceURI();
        // A bean element from the default namespace is used as an anonymous rule exactly as Spring
        // parses it.
        if ( parserContext.getDelegate().isDefaultNamespace(namespace) ) {

            BeanDefinitionHolder bean = parserContext.getDelegate().parseBeanDefinitionElement(ruleElement);
            return bean.getBeanDefinition();

        } else {

            String ruleName = ruleElement.getLocalName();
            NamedNodeMap attributeMap = ruleElement.getAttributes();

            // The generic form names its rule-def in an attribute, so <rule name="length"
            // min="2"/> equals <length min="2"/>; name is removed so the loop does not apply it
            // again.
            if ( ruleName.equals("rule") ) {

                Attr attr = (Attr) attributeMap.getNamedItem("name");
                ruleName = attr.getValue();
                attributeMap.removeNamedItem("name");
            }

            // The parent is the abstract definition a rule-def registered under this name, so
            // class and init method are inherited and the attributes below only add or override
            // properties.
            BeanDefinitionBuilder ruleBuilder = BeanDefinitionBuilder.childBeanDefinition(ruleName);
            ruleBuilder.addPropertyValue("name", ruleName);

            BeanDefinitionHolder definitionHolder = new BeanDefinitionHolder(ruleBuilder.getBeanDefinition(), "");

            for ( int i = 0; i < attributeMap.getLength(); i++ ) {
                Node attr = attributeMap.item(i);
                attributeHandler.decorate(attr, definitionHolder, parserContext);
            }

            List<Element> subRuleElements = getChildElements(ruleElement);
            // Only rules with children get a rules property; a leaf rule sets none.
            if ( !subRuleElements.isEmpty() ) {
                parseInnerRules(subRuleElements, ruleBuilder, parserContext);
            }

            return ruleBuilder.getBeanDefinition();
        }
    }

    private void parseInnerRules(List<Element> ruleElements, BeanDefinitionBuilder definitionBuilder, ParserContext parserContext) {
        
        // A ManagedList lets Spring turn the inner definitions into rule instances when the owning
        // bean is created, keeping document order.
        ManagedList<BeanDefinition> ruleList = new ManagedList<BeanDefinition> ();

        for ( Element ruleElement : ruleElements ) {
            BeanDefinition ruleDefinition = parseRule(ruleElement, parserContext);
            ruleList.add(ruleDefinition);
        }

        definitionBuilder.addPropertyValue("rules", ruleList);
    }
}
