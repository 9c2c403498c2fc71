package com.welvinex.awf.web.vc;

import jakarta.servlet.jsp.JspTagException;

/**
 * Buttonbar. Renders the start and end fragments of the buttonbar template around the tag body.
 */
public class ButtonbarTag extends AbstractTemplateTag {

	/**
	 * Name of the template to be used primarily. Could be overridden by setting the templateName property.
	 */
	private static final String DEFAULT_TEMPLATE_NAME = "buttonbar";

	/**
	 * Attribute setters run after construction, so a templateName attribute overrides this
	 * default.
	 */
	public ButtonbarTag() {
		setTemplateName(DEFAULT_TEMPLATE_NAME);
	}

	@Override
	protected void renderStart() throws JspTagException {
		// The start fragment is written before the body, and the end fragment after it.
		write(getFragment("start"));
	}

	@Override
	protected void renderEnd() throws JspTagException {
		write(getFragment("end"));
	}

}
