/*
 * A single-choice select rendered with the "select" template, replacing the base selection so that
 * at most one option ends up selected.
 */
package com.welvinex.awf.web.vc.form.select;

import com.welvinex.awf.web.vc.TagException;

import jakarta.servlet.jsp.JspTagException;

import java.util.List;

public class SelectTag extends AbstractSelectTag {
    
    private static final String DEFAULT_TEMPLATE_NAME = "select";
    
    public SelectTag() {
        setTemplateName(DEFAULT_TEMPLATE_NAME);
    }

    @Override
    protected void initOptions() throws JspTagException {
        
        List<OptionItem> items = getOptions();
        OptionItem selectedOption = null;
        if (hasOptions()) {
            for (OptionItem item : items) {
                item.setSelected(false);
                // All flags are cleared first; for bound fields, a second matching item fails the
                // tag with TagException.
                if (isBound()) {
                    if (isBoundAsSelected(item)) {
                        if (selectedOption == null) {
                            selectedOption = item;
                        } else {
                            throw new TagException("Select tag may have only one option selected");
                        }
                    }
                } else {
                    // Unbound fields compare getValue() with each option value using equals, so
                    // the types must match. If several match, the last one is selected, so value
                    // "2" among "1" and "2" selects only "2".
                    if (getValue() != null && getValue().equals(item.getValue())) {
                        selectedOption = item;
                    }
                }
            }
            if (selectedOption != null) {
                selectedOption.setSelected(true);
            }
        }
    }
}
