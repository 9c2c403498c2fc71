package com.welvinex.awf.web.vc.form;

import com.welvinex.awf.web.vc.ImageComponent;
import com.welvinex.awf.web.vc.TagUtils;
import com.welvinex.awf.web.vc.templates.TemplateContext;

import jakarta.servlet.jsp.JspTagException;

import org.springframework.util.StringUtils;

/**
 * <p>
 * A submit icon button. It is a {@link SubmitTag} with the different
 * underlying template. You have to specify a value of the "icon" attribute -
 * it is a URL of the icon. If you do not specify the icon attribute, the tag
 * attempts to retrieve the icon URL as a message using a key from own "key"
 * attribute plus the ".icon" suffix. If no icon is found, an error is thrown.
 * </p>
 */
public class SubmitIconTag extends SubmitTag implements ImageComponent {

    /**
     * Reference to DEFAULT_TEMPLATE_NAME template.
     */
    private static final String DEFAULT_TEMPLATE_NAME = "submitIcon";

    /**
     * URL to the icon image.
     */
    private String icon;

    /**
     * The label may be omitted. If {@code null}, it is computed based on
     * value of the key and label attribute.
     */
    private Boolean withLabel;

    /**
     * Default constructor.
     */
    public SubmitIconTag() {
        setTemplateName(DEFAULT_TEMPLATE_NAME);
    }

    @Override
    protected void initTemplateContext(TemplateContext ctx) throws JspTagException {
        super.initTemplateContext(ctx);
        // The icon comes from the attribute or, failing that, from the message under the key plus
        // ".icon"; an empty result fails the tag.
        String iconText = getTextOrMessage(getImage(), getKey() + ".icon");
        if (!StringUtils.hasText(iconText)) {
            throw new JspTagException("Icon URL is not set. It can be set either by 'icon' "
                    + "attribute or using the 'key' attribute.");
        }
        // Relative icon paths are prefixed with the image root, already normalized by the page;
        // absolute URLs pass unchanged.
        if (!TagUtils.isAbsoluteUrl(iconText)) {
            iconText = getImgRootUrl() + iconText;
        }
        ctx.addAttribute("icon", iconText);
    }

    /**
     * Returns the icon URL. Same as {@link #getImage()}.
     *
     * @return the icon URL.
     */
    public String getSrc() {
        return getImage();
    }

    /**
     * Sets the icon URL. Same as {@link #setImage(String)}.
     *
     * @param iconUrl the icon URL.
     */
    public void setSrc(final String iconUrl) {
        setImage(iconUrl);
    }

    @Override
    public String getImage() {
        return this.icon;
    }

    @Override
    public void setImage(final String iconUrl) {
        this.icon = iconUrl;
    }

    /**
     * The label is displayed next to the icon.
     *
     * @return false if no label is displayed, true otherwise.
     */
    @Override
    public boolean isWithLabel() {
        if (this.withLabel == null) {
            // With no explicit setting, the label shows only if the label attribute or key message
            // resolves to non-blank text.
            final String labelMsg = getTextOrMessage(getLabel(), getKey());
            return StringUtils.hasText(labelMsg);
        } else {
            return this.withLabel.booleanValue();
        }
    }

    @Override
    public String getName() {
        // The "&coordinate" suffix is added only to a non-blank name; a blank or null name is
        // returned unchanged.
        if (StringUtils.hasText(super.getName())) {
            // This is needed to retrieve the X and Y coordinates of the image submit component.
            return super.getName() + "&coordinate";
        } else {
            return super.getName();
        }
    }

    /**
     * Sets whether the label is displayed next to the icon.
     *
     * @param withLabel {@code true} or {@code false}.
     */
    public void setWithLabel(final boolean withLabel) {
        this.withLabel = Boolean.valueOf(withLabel);
    }
}
