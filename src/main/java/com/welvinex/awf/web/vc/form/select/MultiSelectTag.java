/*
 * Keeps the base selection, which allows several selected options, and renders with the
 * "multiSelect" template.
 */
package com.welvinex.awf.web.vc.form.select;

public class MultiSelectTag extends AbstractSelectTag {
    
    private static final String DEFAULT_TEMPLATE_NAME = "multiSelect";
    
    public MultiSelectTag() {
        setTemplateName(DEFAULT_TEMPLATE_NAME);
    }
}
