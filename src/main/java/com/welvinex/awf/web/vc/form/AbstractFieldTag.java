/*
 * Renders a simple input field from template fragments. It adds error, help, label-info and
 * field-info HTML to the template context, then writes one body fragment chosen by the field's
 * state.
 */
package com.welvinex.awf.web.vc.form;

import com.welvinex.awf.web.vc.DataInputVisualComponent;
import com.welvinex.awf.web.vc.templates.TemplateContext;

import jakarta.servlet.jsp.JspTagException;

/**
 * Abstract tag class for simple fields.
 */
public abstract class AbstractFieldTag extends AbstractFormElementTag implements DataInputVisualComponent {

    public static final String ERROR_CLASS_PARAM = "errorClass";

    @Override
    public boolean isReadOnly() {
        // The comparison ignores case, so "READONLY" also counts. A null state would throw here.
        return getState().equalsIgnoreCase("readOnly");
    }

    @Override
    protected void initTemplateContext(TemplateContext ctx) throws JspTagException {
        super.initTemplateContext(ctx);

        // Without errors the class string still contains awf-error, plus awf-empty, so the error
        // element is present but marked empty.
        if (hasErrors()) {
            ctx.addAttribute(ERROR_CLASS_PARAM, "awf-error");
        } else {
            ctx.addAttribute(ERROR_CLASS_PARAM, "awf-error awf-empty");
        }

        ctx.addRawAttribute("errorHtml", getFragment("error"));

        // Help, label-info and field-info fragments are included only when text or a message
        // exists for them; otherwise the attribute is an empty string. The keys used here were set
        // by the superclass call above.
        if (hasTextOrMessage(getHelp(), helpKey)) {
            ctx.addRawAttribute("helpHtml", getFragment("help"));
        } else {
            ctx.addAttribute("helpHtml", "");
        }

        if (hasTextOrMessage(getLabelInfo(), labelInfoKey)) {
            ctx.addRawAttribute("labelInfoHtml", getFragment("labelInfo"));
        } else {
            ctx.addAttribute("labelInfoHtml", "");
        }

        if (hasTextOrMessage(getFieldInfo(), fieldInfoKey)) {
            ctx.addRawAttribute("fieldInfoHtml", getFragment("fieldInfo"));
        } else {
            ctx.addAttribute("fieldInfoHtml", "");
        }
    }

    @Override
    protected void renderStart() throws JspTagException {
        writeFragment("start");
    }

    @Override
    protected void renderEnd() throws JspTagException {
        // States are checked in this order, so hidden wins over read-only, read-only over
        // disabled, and enabled is the fallback.
        if (isHidden()) {
            writeFragment("hidden");
        } else if (isReadOnly()) {
            writeFragment("readOnly");
        } else if (isDisabled()) {
            writeFragment("disabled");
        } else {
            writeFragment("enabled");
        }
        writeFragment("end");
    }

}
