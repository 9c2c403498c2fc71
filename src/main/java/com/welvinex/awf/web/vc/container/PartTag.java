/*
 * Marks a header, body or footer section inside an enclosing container tag. The container writes
 * the section's opening fragment when the tag starts and its closing fragment when the tag ends.
 */
package com.welvinex.awf.web.vc.container;

import com.welvinex.awf.web.vc.AbstractPageElementTag;

import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspTagException;
import jakarta.servlet.jsp.tagext.BodyTag;

public class PartTag extends AbstractPageElementTag {

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int doStartTag() throws JspException {
        AbstractContainerTag parentTag = getParentTag();
        parentTag.renderStartOfPart(type);
        // The body goes straight to the page only when the container writes unbuffered and allows
        // output. Otherwise it is collected in a body buffer instead.
        if (!parentTag.isOutputBuffered() && parentTag.isOutputAllowed()) {
            return EVAL_BODY_INCLUDE;
        }
        return BodyTag.EVAL_BODY_BUFFERED;
    }

    @Override
    public int doEndTag() throws JspException {
        AbstractContainerTag parentTag = getParentTag();
        // For a removed container no end fragment is written, even though doStartTag has already
        // asked for the start fragment.
        if (parentTag.isRemoved()) {
            return super.doEndTag();
        }
        parentTag.renderEndOfPart(type);
        return super.doEndTag();
    }

    public AbstractContainerTag getParentTag() throws JspException {
        // A null result means the tag is not nested in a container and is reported as a tag error.
        AbstractContainerTag parentTag = (AbstractContainerTag) findParentTag();
        if (parentTag == null) {
            throw new JspTagException("Part tag has to be nested in some ContainerComponent (for example boxTag).");
        }
        return parentTag;
    }
}
