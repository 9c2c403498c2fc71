package com.welvinex.awf.web.vc.container;

import com.welvinex.awf.web.vc.templates.TemplateContext;

import jakarta.servlet.jsp.JspTagException;

/**
 * Set of tabs. The nested tab tags write their headers inside its body; the active tab hands its content over, and the
 * end fragment renders it after the headers.
 */
public class TabSetTag extends AbstractContainerTag {

	private static final String TEMPLATE_NAME = "tabSet";

	private static final String BODY_PARAM = "body";

	/**
	 * Query parameters appended to the href of every tab.
	 */
	private String params;

	/**
	 * Content of the active tab, handed over by it.
	 */
	private String bodyString;

	public TabSetTag() {
		setTemplateName(TEMPLATE_NAME);
	}

	@Override
	protected void doInit() {
		super.doInit();
		// Cleared on every init, so content handed over during an earlier use is not rendered
		// again.
		bodyString = null;
	}

	@Override
	protected void updateTemplateContext(TemplateContext context) throws JspTagException {
		// Raw because the body is markup the tab built; escaping it would show the tags as text. A
		// null body removes the placeholder, so it renders as empty.
		context.addRawAttribute(BODY_PARAM, bodyString);
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public void setBodyString(String bodyString) {
		this.bodyString = bodyString;
	}

}
