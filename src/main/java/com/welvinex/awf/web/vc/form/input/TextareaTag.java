/*
 * Same input context as the plain input tag, rendered with the "textarea" template.
 */
package com.welvinex.awf.web.vc.form.input;

public class TextareaTag extends InputTag {
	private static final String DEFAULT_TEMPLATE_NAME = "textarea";
	
	public TextareaTag(){
		setTemplateName(DEFAULT_TEMPLATE_NAME);
	}
}
