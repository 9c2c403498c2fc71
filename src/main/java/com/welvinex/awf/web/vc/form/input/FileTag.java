/*
 * Renders a file input from the "file" template, adding to the inherited input context a multiple
 * flag, a drag-and-drop label text and an optional accept value.
 */
package com.welvinex.awf.web.vc.form.input;

import com.welvinex.awf.web.vc.templates.TemplateContext;

import jakarta.servlet.jsp.JspTagException;

import org.apache.commons.text.StringEscapeUtils;

public class FileTag extends InputTag {

	private static final String TEMPLATE_NAME = "file";

	private static final String MULTIPLE_PARAM = "multiple";
	
	private static final String DRAG_N_DROP_LABEL_TEXT_PARAM = "dragnDropLabelText";
	
	private static final String ACCEPT_PARAM = "accept";

	private String multiple = null;
	
	private String dragnDropLabelText = null;

	private String accept = null;
	
	public void setMultiple(String multiple) {
		this.multiple = multiple;
	}

	public String getMultiple() {
		return multiple;
	}
	
	public String getDragnDropLabelText() {
		return dragnDropLabelText;
	}

	public void setDragnDropLabelText(String dragnDropLabel) {
		this.dragnDropLabelText = dragnDropLabel;
	}

	public String getAccept() {
		return accept;
	}

	public void setAccept(String accept) {
		this.accept = accept;
	}
	
	public FileTag() {
		setTemplateName(TEMPLATE_NAME);
	}
	
	@Override
	protected void initTemplateContext(TemplateContext ctx) throws JspTagException{
		super.initTemplateContext(ctx);
		String multipleString = StringEscapeUtils.escapeHtml4(getMultiple());
			
		// Only whether multiple was set matters, since escapeHtml4 keeps null as null: any
		// non-null value adds the raw multiple="multiple" attribute and its own text is ignored,
		// while an unset value stores an empty "multiple" entry.
		if(multipleString != null){
			ctx.addRawAttribute(MULTIPLE_PARAM, "multiple=\"multiple\"");
		}else{
			ctx.addAttribute("multiple", "");			
		}
		
		String dragnDropLabelTextString = getDragnDropLabelText();
		// A missing label becomes an empty string, so the context always holds this key.
		if(dragnDropLabelTextString == null){
			dragnDropLabelTextString = "";
		}
		ctx.addAttribute(DRAG_N_DROP_LABEL_TEXT_PARAM, dragnDropLabelTextString);
		
		String acceptString = getAccept();
		// Unlike the other keys, accept is left out of the context entirely when it is null or
		// empty.
		if(acceptString != null && !acceptString.isEmpty()){
			ctx.addAttribute(ACCEPT_PARAM, acceptString);	
		}
	}
}
