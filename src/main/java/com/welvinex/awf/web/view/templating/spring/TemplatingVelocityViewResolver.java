/*
 * Makes Spring resolve view names to TemplatingVelocityView instances; requiredViewClass also
 * limits setViewClass to that class or its subclasses.
 */
package com.welvinex.awf.web.view.templating.spring;

import org.springframework.web.servlet.view.AbstractTemplateViewResolver;

public class TemplatingVelocityViewResolver extends AbstractTemplateViewResolver {
	public TemplatingVelocityViewResolver() {
		super();
		setViewClass(TemplatingVelocityView.class);
	}

	protected Class requiredViewClass() {
		return TemplatingVelocityView.class;
	}
}
