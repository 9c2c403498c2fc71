/*
 * Base for tags that hand options to the enclosing select. The tag writes nothing itself and skips
 * its body. At start it adds the items from getItems, and the groups from getGroups, to the
 * nearest AbstractSelectTag parent.
 */
package com.welvinex.awf.web.vc.form.select;

import com.welvinex.awf.web.vc.form.AbstractFormElementTag;

import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspTagException;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class OptionsTag extends AbstractFormElementTag {
    
    protected abstract List<OptionItem> getItems();
    
    /**
     * The default is no groups, which the select treats as a flat list.
     */
    protected Map<String, List<OptionItem>> getGroups(List<OptionItem> optionItem){
    	return Collections.<String, List<OptionItem>>emptyMap();
    }

    /**
     * Options tags have no template: they only hand their options to the enclosing select.
     */
    @Override
    public int doStartTag() throws JspException {
        renderStart();
        return SKIP_BODY;
    }

    @Override
    protected void renderStart() throws JspTagException {
        final AbstractSelectTag parent = (AbstractSelectTag)findParentTag(AbstractSelectTag.class);
        final List<OptionItem> items = getItems();
        parent.setGroups(getGroups(items));
        for (OptionItem item : items) {
            parent.addOption(item);
        }
    }
}
