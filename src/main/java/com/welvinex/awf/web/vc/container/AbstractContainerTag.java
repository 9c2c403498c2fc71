package com.welvinex.awf.web.vc.container;

import com.welvinex.awf.web.vc.AbstractTemplateTag;

import jakarta.servlet.jsp.JspTagException;

/**
 * Base for tags whose nested part tags call back into them to render the start and end of each
 * named part.
 */
public abstract class AbstractContainerTag extends AbstractTemplateTag {

    /**
     * Renders the start fragment of the tag.
     */
    @Override
    protected void renderStart() {
        writeFragment("start");
    }

    /**
     * Renders the close fragment of the tag.
     * 
     * @throws JspTagException
     */
    @Override
    protected void renderEnd() throws JspTagException {
        writeFragment("end");
    }

    /**
     * No-op by default, so containers without parts ignore nested part tags.
     */
    protected void renderStartOfPart(String partName) throws JspTagException {}

    protected void renderEndOfPart(String partName) throws JspTagException {}

}
