package com.welvinex.awf.web.vc;

import com.welvinex.awf.web.vc.templates.TemplateContext;

import jakarta.servlet.jsp.JspTagException;

import java.util.Objects;

import org.springframework.util.StringUtils;

/**
 * Tag for rendering of link.
 *
 * <dl>
 *  	<dt><b>Tag:</b> pageTemplate<dt>
 *  		<dd>
 *  			<table border="0" width="100%" cellpadding="3" cellspacing="0">
 *   				<tr bgcolor="#DDDDDD" class="TableHeadingColor"><td><b>Inherited Attributes</b></td></tr>
 *   				<tr bgcolor="white" class="TableRowColor"><td>
 *   					key</td></tr>
 *  			</table>
 *  		</dd>
 *  	<dt><b>Tag:</b> include<dt>
 *  		<dd>
 *  			<table border="0" width="100%" cellpadding="3" cellspacing="0">
 *   				<tr bgcolor="#DDDDDD" class="TableHeadingColor"><td><b>Inherited Attributes</b></td></tr>
 *   				<tr bgcolor="white" class="TableRowColor"><td>
 *   					file, from scratch</td></tr>
 *  			</table>
 *  		</dd>
 *  </dl>
 */
public class LinkTag extends AbstractButtonTag implements ImageComponent{

    /** Name of default template used for this tag. */
    private static final String DEFAULT_TEMPLATE_NAME = "link";

    /** HTML anchor target parameter */
    private static final String TARGET_PARAM = "target";

    /** HTML anchor rel parameter */
    private static final String REL_PARAM = "rel";

    /** HTML anchor rel parameter value */
    private static final String REL_PARAM_BLANK = "noopener noreferrer";

    /**
     * A target of exactly "_blank" also adds rel="noopener noreferrer".
     */
    private static final String TARGET_BLANK = "_blank";

    /** Name of fragment specifying a link text. */
    public static final String TEXT_FRAGMENT = "text";
    
    /** Name of fragment specifying a disabled link text. */
    public static final String TEXT_DISABLED_FRAGMENT = "textDisabled";
    
    /** Name of fragment specifying a disabled link image. */
    public static final String IMAGE_DISABLED_FRAGMENT = "imageDisabled";
    
    /** Name of fragment specifying a disabled link image and text. */
    public static final String IMAGE_TEXT_DISABLED_FRAGMENT = "imageTextDisabled";

    protected static final String TYPE_AUTO = "auto";

    protected static final String TYPE_TEXT = "text";

    protected static final String TYPE_IMAGE = "image";

    protected static final String TYPE_IMAGE_TEXT = "imageText";

    /** Destination URL. */
    private String href = "";

    /** HTML anchor target */
    private String target = "";

    private String image = "";

    private String imageDisabled = "";

    /** Link type "auto", "text", "image", "imageText" */
    private String linkType = TYPE_AUTO;

    /**
     *  Default constructor.
     */
    public LinkTag() {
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
        // The href is always normalized by the page tag, even when it is empty.
        ctx.addAttribute("href", getPageTag().normalizeUrl(getHref()));
        String imageUrl = getTextOrMessage(getImage(), getKey() + ".icon");
        // For a disabled link the disabled image replaces the normal one, but only when it
        // resolves to non-blank text.
        if(isDisabled()){
            String imageDisabledUrl = getTextOrMessage(getImageDisabled(), getKey() + ".iconDisabled");
            if(StringUtils.hasText(imageDisabledUrl)){
                imageUrl = imageDisabledUrl;
            }
        }
        // A relative or empty image path gets the page tag's (already normalized) image root prefixed.
        if(!TagUtils.isAbsoluteUrl(imageUrl)) {
            imageUrl = getPageTag().getImgRootUrl() + imageUrl;
        }
        ctx.addAttribute("image", imageUrl);
        if(isTargetPresent()) {
            ctx.addAttribute(TARGET_PARAM, getTarget());
            if(Objects.equals(getTarget(), TARGET_BLANK)) {
                ctx.addAttribute(REL_PARAM, REL_PARAM_BLANK);
            }
        }
    }

    @Override
    protected void renderStart() throws JspTagException {
        // Output is switched off after the superclass start so that the body is collected as the
        // label and not printed.
        super.renderStart();
        // We do not print tag body, but only its content as link label
        setOutputAllowed(false);
    }

    @Override
    protected void updateTemplateContext(TemplateContext ctx) throws JspTagException {
        // Label precedence: label attribute or key message, then the body content, then the href.
        String label = getTextOrMessage(getLabel(), getKey());
        if(!StringUtils.hasText(label)){
            if (getBodyContent() != null) {
                label = getBodyContent().getString();
            }
            // link label is empty - use link url as label, if icon is not used
            if (label == null || (label.isEmpty() && !isWithImage())) {
                label = getHref();
            }
        }
        if (!StringUtils.hasText(label)) {
            ctx.addAttribute("label", label);
        }
        ctx.addAttribute("label", label);
    }

    @Override
    protected void renderEnd() throws JspTagException {
        // We have to turn on output as we reset it at start tag
        setOutputAllowed(true);
        // Hidden wins over enabled and disabled; a link that is neither enabled nor disabled
        // writes nothing.
        if(isHidden()){
            write(getFragment("hidden"));
        }else if(isEnabled()) {
            if(isWithLabel() && isWithImage()){
                write(getFragment(TYPE_IMAGE_TEXT));
            }else if(isWithImage()){
                write(getFragment(TYPE_IMAGE));
            }else {
                write(getFragment(TYPE_TEXT));
            }
        }else if(isDisabled()){
            if(isWithLabel() && isWithImage()){
                write(getFragment(IMAGE_TEXT_DISABLED_FRAGMENT));
            }else if(isWithImage()){
                write(getFragment(IMAGE_DISABLED_FRAGMENT));
            }else {
                write(getFragment(TEXT_DISABLED_FRAGMENT));
            }
        }
    }


    /**
     * Getter for property type.
     * @return Value of property type.
     */
	public String getType() {
        return linkType;
    }

    /**
    * Setter for property type.
    * @param linkType New value of property type.
    */
    public void setType(String linkType) {
        // Only the four exact values are accepted here, although isWithLabel and isWithImage
        // compare ignoring case.
        if(!TYPE_AUTO.equals(linkType) && !TYPE_TEXT.equals(linkType) && !TYPE_IMAGE.equals(linkType) && !TYPE_IMAGE_TEXT.equals(linkType)
) {
            // An invalid type fails when the attribute is set, before any rendering.
            throw new TagException("Invalid link type '" + linkType + "'. Only valid link types may be set.");
        }
        this.linkType = linkType;
    }

    /**
    * Getter for property href.
    * @return Value of property href.
    */
    public String getHref() {
        return href;
    }

    /**
    * Setter for property href.
    * @param href New value of property href.
    */
    public void setHref(String href) {
        this.href = href;
    }

    /**
    * Getter for property target.
    * @return Value of property target.
    */
    public String getTarget() {
        return target;
    }

    /**
    * Setter for property target.
    * @param target New value of property target.
    */
    public void setTarget(String target) {
        this.target = target;
    }

    @Override
    public boolean isWithLabel(){
        // Text and imageText always show a label; auto shows it only if the label attribute or key
        // message has text.
        if(TYPE_TEXT.equalsIgnoreCase(linkType)){
            return true;
        }else if(TYPE_IMAGE_TEXT.equalsIgnoreCase(linkType)){
            return true;
        }else if(TYPE_AUTO.equalsIgnoreCase(linkType)){
            String labelMsg = getTextOrMessage(getLabel(), getKey());
            return StringUtils.hasText(labelMsg);
        }
        return false;
    }

    @Override
    public String getImage() {
        return image;
    }

    @Override
    public void setImage(String image) {
        this.image = image;
    }

    public String getImageDisabled() {
        return imageDisabled;
    }

    public void setImageDisabled(String iconDisabled) {
        this.imageDisabled = iconDisabled;
    }

    /**
     * In auto mode a disabled link counts as having an image if either its disabled image or its
     * normal image resolves to text.
     */
    public boolean isWithImage(){
        if(TYPE_IMAGE.equalsIgnoreCase(linkType)){
            return true;
        }else if(TYPE_IMAGE_TEXT.equalsIgnoreCase(linkType)){
            return true;
        }else if(TYPE_AUTO.equalsIgnoreCase(linkType)){
            String imageDisabledMsg = getTextOrMessage(getImageDisabled(), getKey() + ".iconDisabled");
            if(isDisabled() && StringUtils.hasText(imageDisabledMsg)){
                return true;
            }
            String imageMsg = getTextOrMessage(getImage(), getKey() + ".icon");
            return StringUtils.hasText(imageMsg);
        }
        return false;
    }

    private boolean isTargetPresent() {
        // Null and empty targets are both treated as absent.
        return org.apache.commons.lang3.StringUtils.isNotEmpty(target);
    }
}
