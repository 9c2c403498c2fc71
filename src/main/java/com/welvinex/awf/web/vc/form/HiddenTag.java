/*
 * Renders no markup itself; at its end tag it hands its name and bound value to the enclosing form
 * tag, which writes them as a hidden field.
 */
package com.welvinex.awf.web.vc.form;

import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.tagext.Tag;

/**
 * Tag responsible for rendering hidden fields on the form-jsp page.
 *
 */
public class HiddenTag extends AbstractFormElementTag {

    @Override
    public int doStartTag() throws JspException {
        return Tag.SKIP_BODY;
    }

    @Override
    public int doEndTag() throws JspException {
        Object value = getValue();
        // A null value becomes an empty string, and a later field with the same name replaces this
        // one in the form's map.
        getFormTag().addHiddenField(getName(), value != null ? value.toString() : "");
        return Tag.EVAL_PAGE;
    }
}
