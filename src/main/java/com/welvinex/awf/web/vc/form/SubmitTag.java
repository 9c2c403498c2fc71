/*
 * Renders a submit button from the "submit" template, adding to the inherited button context a
 * name that encodes an action and an optional parameter, plus a button id. Body output stays off
 * until renderEnd turns it back on before the parent's end rendering.
 */
package com.welvinex.awf.web.vc.form;

import com.welvinex.awf.web.vc.AbstractButtonTag;
import com.welvinex.awf.web.vc.templates.TemplateContext;

import jakarta.servlet.jsp.JspTagException;

public class SubmitTag extends AbstractButtonTag {
	
	private static final String DEFAULT_TEMPLATE_NAME = "submit";
	
	protected static final String BUTTON_ID_PARAM = "buttonId";
	
	private String action;
	
	private String paramName;
	
	private String paramValue;
	
	public SubmitTag() {
		setTemplateName(DEFAULT_TEMPLATE_NAME);
	}
	
	@Override
	protected void doInit() {
		this.action = null;
		super.doInit();
	}
	
	@Override
	protected void renderStart() throws JspTagException {
		// The body is not printed: it is buffered and taken as the label, as LinkTag does.
		setOutputAllowed(false);
	}

	@Override
	protected void renderEnd() throws JspTagException {
		// Output has to be allowed again before the parent writes the end of the button.
		setOutputAllowed(true);
		super.renderEnd();
	}

	@Override
	protected void initTemplateContext(TemplateContext ctx) throws JspTagException {
		super.initTemplateContext(ctx);
		ctx.addAttribute("name", getName());
		// Tag id "orderForm" gives "orderForm_button"; getTagId() must not be null here, since
		// concat is called on it.
		ctx.addAttribute(BUTTON_ID_PARAM, getTagId().concat("_button"));
	}
	
	/**
	 * Action "save", paramName "id" and paramValue "7" give "btn.submit=action=save&id=7", while
	 * without an action the result is "btn.submit=id=7". The parameter is added only when both its
	 * name and value are set, and with neither an action nor a parameter the name is empty.
	 */
	public String getName() {
		StringBuilder actionName = new StringBuilder();
		if (getAction() != null) {
			actionName.append("btn.submit=").append("action=").append(getAction());
			if ((getParamValue() != null) && (getParamName() != null)) {
				actionName.append("&").append(getParamName()).append("=").append(getParamValue());
			}
		}
		else if ((getParamValue() != null) && (getParamName() != null)) {
			actionName.append("btn.submit=").append(getParamName()).append("=").append(getParamValue());
		}
		return actionName.toString();
	}
	
	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getParamName() {
		return paramName;
	}

	public void setParamName(String paramName) {
		this.paramName = paramName;
	}

	public String getParamValue() {
		return paramValue;
	}

	public void setParamValue(String paramValue) {
		this.paramValue = paramValue;
	}	
}
