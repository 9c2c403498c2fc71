/*
 * Renders a text input from the "input" template, filling the context with the field value, a
 * placeholder attribute and the maximum length. The password and textarea tags reuse this context
 * and only swap the template.
 */
package com.welvinex.awf.web.vc.form.input;

import com.welvinex.awf.web.vc.DataInputVisualComponent;
import com.welvinex.awf.web.vc.form.AbstractFieldTag;
import com.welvinex.awf.web.vc.templates.TemplateContext;

import jakarta.servlet.jsp.JspTagException;

import org.apache.commons.text.StringEscapeUtils;

public class InputTag extends AbstractFieldTag implements DataInputVisualComponent{
	
	private static final String DEFAULT_TEMPLATE_NAME = "input";
	
	private static final String PLACEHOLDER_PARAM = "placeholder";

	private String placeholder;

	public String getPlaceholder() {
		return placeholder;
	}

	public void setPlaceholder(String placeholder) {
		this.placeholder = placeholder;
	}
	
	public InputTag(){
		setTemplateName(DEFAULT_TEMPLATE_NAME);
	}
	
	@Override
	protected void initTemplateContext(TemplateContext ctx) throws JspTagException{
		super.initTemplateContext(ctx);
		Object value = getValue();
		// A null value is stored as an empty string instead of going through getValueHtml().
		if (value == null) {
			ctx.addAttribute("value" , "");
		} else {
			ctx.addAttribute("value" , getValueHtml());
		}
        String placeholderString = StringEscapeUtils.escapeHtml4(getPlaceholder());
        String placeholderKey = calculatePropertyKey(PLACEHOLDER_PARAM);
    	// The escaped placeholder text and the key derived from "placeholder" both go to
    	// getTextOrMessage. A non-empty result is stored as a whole raw placeholder="..."
    	// attribute; otherwise the entry is empty.
    	String placeholderValue = getTextOrMessage(placeholderString, placeholderKey);
    	if ((placeholderValue == null)||placeholderValue.isEmpty()) {
			ctx.addAttribute(PLACEHOLDER_PARAM , "");
		} else {
			ctx.addRawAttribute(PLACEHOLDER_PARAM , "placeholder=\""+placeholderValue+"\"");
		}
		ctx.addAttribute("maxLength" , MAX_LENGTH.toString());
	}
}
