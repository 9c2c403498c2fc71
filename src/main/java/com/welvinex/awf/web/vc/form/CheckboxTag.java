package com.welvinex.awf.web.vc.form;

import com.welvinex.awf.web.vc.templates.TemplateContext;

import jakarta.servlet.jsp.JspTagException;

/**
 * Template tag for rendering input checkbox element.
 *
 */
public class CheckboxTag extends AbstractFieldTag {

    /**
     * Default template name.
     */
    private static final String DEFAULT_TEMPLATE_NAME = "checkbox";

    /**
     * Default constructor.
     */
    public CheckboxTag() {
        setTemplateName(DEFAULT_TEMPLATE_NAME);
    }

    @Override
    protected void initTemplateContext(TemplateContext ctx) throws JspTagException {
        super.initTemplateContext(ctx);

        // A raw attribute is used so the quotes of checked="checked" are written as they stand;
        // the unchecked branch supplies an empty value so the template placeholder is always
        // filled.
        if (this.isChecked()) {
            ctx.addRawAttribute("checkedAttribute", "checked=\"checked\"");
            ctx.addAttribute("checked", "true");
        } else {
            ctx.addAttribute("checkedAttribute", "");
            ctx.addAttribute("checked", "false");
        }
    }

    @Override
    protected void renderStart() throws JspTagException {
        super.renderStart();

        // A disabled checkbox is not submitted by browsers, so its value is carried in a hidden
        // form field instead. This calls toString on the bound value, so a disabled checkbox needs
        // a non-null value.
        if (isDisabled()) {
            getFormTag().addHiddenField(getName(), getValue().toString());
        }
    }

    @Override
    public void setName(String name) {
        // Setting only a name implies no binding, so the state defaults to unchecked unless set
        // already.
        super.setName(name);
        // Sets the checked state to "false" if it wasn't explicitly set yet.
        if (this.isChecked == null) {
            this.isChecked = false;
        }
    }
    @Override
    public void setPath(String path) {
        // Binding takes over, so any explicit state, including one set by setName, is dropped.
        super.setPath(path);
        // Resets the checked state, so it's auto-computed.
        this.isChecked = null;
    }

    /**
     * Whether the checkbox has been explicitly checked.
     */
    private Boolean isChecked;

    /**
     * Returns the checked state of the checkbox. If the state was set to {@code true} or {@code false}
     * explicitly, its value is returned. If not, it's based on bound data (e.g. is initialized from
     * bound boolean value).
     *
     * @return {@code true} if the checkbox element is selected, {@code false} otherwise.
     * @throws JspTagException if a problem occurs during evaluation (e.g. data binding failure).
     */
    protected boolean isChecked() throws JspTagException {
        // Check whether the checked state was set explicitly.
        if (isChecked != null) {
            return isChecked;
        }
        Object boundValue = getValue();
        // A Boolean true or the text "true" (Spring MVC binding formats the value as text) counts as
        // checked; anything else, including null, counts as unchecked.
        return Boolean.parseBoolean(String.valueOf(boundValue));
    }

    /**
     * Sets the checked state of the checkbox explicitly. Only available if data binding is not used.
     *
     * @param isChecked {@code true} if the checkbox should be selected, {@code false} otherwise.
     * @throws UnsupportedOperationException if data binding is used, so the checked state is read-only.
     */
    public void setChecked(boolean isChecked) {
        // The explicit state is allowed only without a path; with binding it throws.
        if (getPath() == null) {
            this.isChecked = isChecked;
        } else {
            throw new UnsupportedOperationException("Unable to set checkbox, because binding is enabled.");
        }
    }
}
