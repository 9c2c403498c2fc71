/*
 * Creates conditional rules by fetching the application context bean whose name matches the rule
 * name. An absent bean, or one that is not a ConditionalRule, becomes a
 * ConditionalRuleCreateException that carries the Spring error.
 */
package com.welvinex.awf.web.view.templating.spring;

import com.welvinex.awf.web.view.templating.ConditionalRule;
import com.welvinex.awf.web.view.templating.ConditionalRuleCreateException;
import com.welvinex.awf.web.view.templating.ConditionalRuleFactory;

import org.springframework.beans.BeansException;
import org.springframework.web.context.support.WebApplicationObjectSupport;

public class BeanNameRuleFactory extends WebApplicationObjectSupport implements ConditionalRuleFactory {
	public ConditionalRule createRule(String name) {
		try {
			return getWebApplicationContext().getBean(name, ConditionalRule.class);
		} catch (BeansException e) {
			throw new ConditionalRuleCreateException(
				"Error resolving conditional rule '" + name + "' in application context.", e);
		}
	}

}
