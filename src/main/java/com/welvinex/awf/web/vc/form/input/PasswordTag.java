/*
 * Same input context as the plain input tag, rendered with the "password" template.
 */
package com.welvinex.awf.web.vc.form.input;

public class PasswordTag extends InputTag {
	private static final String DEFAULT_TEMPLATE_NAME = "password";
	
	public PasswordTag(){
		setTemplateName(DEFAULT_TEMPLATE_NAME);
	}
}
