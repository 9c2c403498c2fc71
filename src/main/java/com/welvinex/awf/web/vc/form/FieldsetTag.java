package com.welvinex.awf.web.vc.form;

import com.welvinex.awf.web.vc.container.AbstractBoxTag;

/**
 * Template tag representing <code>fieldset</code>.
 *
 */
public class FieldsetTag extends AbstractBoxTag {

    /**
     * Default template name.
     */
    private static final String TEMPLATE_NAME = "fieldset";


    /**
     * Default constructor.
     */
    public FieldsetTag() {
        // A fieldset is rendered through the shared box tag with its own template.
        setTemplateName(TEMPLATE_NAME);
    }


}
