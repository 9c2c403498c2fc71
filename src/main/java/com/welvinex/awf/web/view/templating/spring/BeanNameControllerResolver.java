/*
 * Resolves a controller name to the bean of that name in the web application context, which must
 * be a DefinitionController.
 */
package com.welvinex.awf.web.view.templating.spring;

import com.welvinex.awf.web.view.templating.DefinitionController;
import com.welvinex.awf.web.view.templating.DefinitionControllerNotFoundException;
import com.welvinex.awf.web.view.templating.DefinitionControllerResolver;

import org.springframework.beans.BeansException;
import org.springframework.web.context.support.WebApplicationObjectSupport;

public class BeanNameControllerResolver extends WebApplicationObjectSupport implements DefinitionControllerResolver {
	public DefinitionController resolveController(String controller) {
		try {
			// A missing bean and a bean of the wrong type both raise a BeansException, so either
			// case surfaces as DefinitionControllerNotFoundException with the Spring error as its
			// cause.
			return getWebApplicationContext().getBean(controller, DefinitionController.class);
		} catch (BeansException e) {
			throw new DefinitionControllerNotFoundException("Error resolving controller '" + controller + "'.", e);
		}
	}
}
