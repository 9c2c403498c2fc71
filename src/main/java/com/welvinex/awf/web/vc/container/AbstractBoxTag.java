/*
 * Renders a box with optional header, body and footer parts by writing named template fragments.
 * Nested part tags call renderStartOfPart and renderEndOfPart with a part type. That type is
 * matched against the three constants and sent to the matching start or end fragment. The title
 * and image attributes are put into the template context first, so every fragment can use them.
 */
package com.welvinex.awf.web.vc.container;

import com.welvinex.awf.web.vc.templates.TemplateContext;

import jakarta.servlet.jsp.JspTagException;

public class AbstractBoxTag extends AbstractContainerTag {

    public static final String HEADER_PART_TYPE = "header";

    public static final String BODY_PART_TYPE = "body";

    public static final String FOOTER_PART_TYPE = "footer";

    private String title;

    /**
     * Besides being exposed to the template, a non-null image is what makes the header write its
     * icon fragment.
     */
    private String image;

    @Override
    protected void initTemplateContext(TemplateContext ctx) throws JspTagException {
        super.initTemplateContext(ctx);
        String titleText = getTextOrMessage(getTitle(), getKey());
        ctx.addAttribute("title", titleText);
        ctx.addAttribute("image", this.image);
    }

    protected void renderHeaderStart() {
        writeFragment("headerStart");
        // The icon fragment is written only when an image is set, so a box without an image gets
        // no icon markup.
        if (getImage() != null) {
            writeFragment("headerIcon");
        }
    }

    protected void renderHeaderEnd() {
        writeFragment("headerEnd");
    }

    protected void renderBodyStart() {
        writeFragment("bodyStart");
    }

    protected void renderBodyEnd() {
        writeFragment("bodyEnd");
    }

    protected void renderFooterStart() {
        writeFragment("footerStart");
    }

    protected void renderFooterEnd() {
        writeFragment("footerEnd");
    }

    /**
     * Renders the start fragment of part.
     */
    @Override
    public void renderStartOfPart(String partType) {
        // A null or unknown part type matches no constant and writes nothing. Calling equals on
        // the constant keeps a null type from throwing.
        if (HEADER_PART_TYPE.equals(partType)) {
            renderHeaderStart();
        } else if (BODY_PART_TYPE.equals(partType)) {
            renderBodyStart();
        } else if (FOOTER_PART_TYPE.equals(partType)) {
            renderFooterStart();
        }
    }

    /**
     * Renders the end fragment of part.
     */
    @Override
    public void renderEndOfPart(String partType) {
        if (HEADER_PART_TYPE.equals(partType)) {
            renderHeaderEnd();
        } else if (BODY_PART_TYPE.equals(partType)) {
            renderBodyEnd();
        } else if (FOOTER_PART_TYPE.equals(partType)) {
            renderFooterEnd();
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

}
