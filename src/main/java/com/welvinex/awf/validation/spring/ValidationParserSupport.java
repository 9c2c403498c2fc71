package com.welvinex.awf.validation.spring;

import java.util.List;

import org.springframework.beans.factory.xml.BeanDefinitionParser;
import org.springframework.util.xml.DomUtils;
import org.w3c.dom.Element;

/**
 * Base class of the validation namespace parsers.
 */
public abstract class ValidationParserSupport implements BeanDefinitionParser {

    /**
     * Returns the child elements of the given element, leaving out text, comments and other nodes.
     */
    protected List<Element> getChildElements(Element element) {
        // Only direct child elements, in document order; deeper descendants are not included.
        return DomUtils.getChildElements(element);
    }
}
