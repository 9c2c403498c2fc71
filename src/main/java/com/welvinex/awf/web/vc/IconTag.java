package com.welvinex.awf.web.vc;

import com.welvinex.awf.web.vc.templates.TemplateContext;

import jakarta.servlet.jsp.JspTagException;

import org.springframework.util.StringUtils;

/**
 * Tag for rendering icon.<br><br>
 * 
 * Icon is resolved from {@code icon} attribute or from key property <code>{key}.icon</code>
 * via JSP context tag resource message lookup, if {@code icon} attribute is not specified.<br>
 * It uses specific image root, if specified, instead of the default one.<br> 
 * <dt><b>Tag:</b> pageTemplate<dt><dd>
 * <table border="0" width="100%" cellpadding="3" cellspacing="0">
 *  <tr bgcolor="#DDDDDD" class="TableHeadingColor"><td><b>Inherited Attributes</b></td></tr>
 *  <tr bgcolor="white" class="TableRowColor"><td>key, timeout, imgRootUrl</td></tr>
 * </table>
 * </dd>
 * <dt><b>Tag:</b> include<dt><dd>
 * <table border="0" width="100%" cellpadding="3" cellspacing="0">
 *  <tr bgcolor="#DDDDDD" class="TableHeadingColor"><td><b>Inherited Attributes</b></td></tr>
 *  <tr bgcolor="white" class="TableRowColor"><td> file, from scratch</td></tr>
 * </table> 
 * </dd>
 * </dl>
 */
public class IconTag extends AbstractTemplateTag implements ImageComponent {

    /** Name of default template used for this tag. */
    private static final String DEFAULT_TEMPLATE_NAME = "icon";

    /** URL of icon image. */
    private String icon;

    /** Tooltip of icon image. */
    private String tooltip;

    /** Icon label. */
    private String label;

    /** Whether to include label in code or not - optional */
    private Boolean withLabel;

    /**
     * Default constructor.
     */
    public IconTag() {
        super();
        setTemplateName(DEFAULT_TEMPLATE_NAME);
    }

    /**
     * Initializes <code>TemplateContext</code> to be used
     * for rendering of this custom JSP tag.
     *
     * @param ctx  Context to be used.
     */
    @Override
    protected void initTemplateContext(final TemplateContext ctx) throws JspTagException {
        super.initTemplateContext(ctx);
        // The label text comes from the label attribute or from the message under the key itself.
        ctx.addAttribute("label", getTextOrMessage(getLabel(), getKey()));
        ctx.addAttribute("tooltip", getTextOrMessage(getTooltip(), getKey() + ".tooltip"));
        // Icon URL comes from the attribute or from the message key "{key}.icon"; a blank result
        // fails rendering.
        String iconText = getTextOrMessage(getImage(), getKey() + ".icon");
        if(!StringUtils.hasText(iconText)) {
            throw new JspTagException("Icon URL is not set. It can be set either by 'icon' attribute or using the 'key' attribute.");
        }
        // Relative icon paths are prefixed with the image root, which the page tag has already
        // normalized; absolute URLs are left unchanged.
        if(!TagUtils.isAbsoluteUrl(iconText)) {
            iconText = getImgRootUrl() + iconText;
        }
        ctx.addAttribute("icon", iconText);
    }

    @Override
    public void renderEnd() throws JspTagException {
        // Chooses between the imageText and image fragments.
        if (isWithLabel()) {
            writeFragment("imageText");
        } else {
            writeFragment("image");
        }
    }

    public String getSrc() {
        return getImage();
    }
    
    public void setSrc(String iconUrl) {
        setImage(iconUrl);
    }

    @Override
    public String getImage() {
        return icon;
    }

    @Override
    public void setImage(String iconUrl) {
        this.icon = iconUrl;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public boolean isWithLabel() {
        // Without an explicit withLabel, the label is shown only when the label attribute or key
        // message has non-blank text.
        if (withLabel == null) {
            String labelMsg = getTextOrMessage(getLabel(), getKey());
            return StringUtils.hasText(labelMsg);
        } else {
            return withLabel;
        }
    }

    public void setWithLabel(boolean withLabel) {
        this.withLabel = withLabel;
    }

    @Override
    public String getTooltip() {
        return tooltip;
    }

    @Override
    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    @Override
    public boolean isHidden(){
        // Throws NullPointerException if the state is null.
        return getState().equalsIgnoreCase("hidden");
    }
}
