package com.welvinex.awf.web.vc.form;

import com.welvinex.awf.web.vc.TagException;
import com.welvinex.awf.web.vc.TagUtils;
import com.welvinex.awf.web.vc.container.AbstractContainerTag;
import com.welvinex.awf.web.vc.templates.TemplateContext;

/**
 * Template tag for rendering simple user search panel.
 *
 */
public class SearchTag extends AbstractContainerTag {

    /**
     * Default template name
     */
    private static final String DEFAULT_TEMPLATE_NAME = "searchTemplate";

    protected static final String KEY_PARAM = "key";

    protected static final String KEY_EXTRA_PARAM = "keyExtra";

    protected static final String TOOLTIP_EXTRA_PARAM = "tooltipExtra";

    /**
     * Search query string.
     */
    private String query;

    /**
     * I18n properties key with default value for name of 'basic filter' button.
     * <p/>
     * Also uses {@code .tooltip} property with the same key as tooltip for the button.
     */
    private String buttonBasic;

    /**
     * I18n properties key with default value for name of advanced filter button.
     * <p/>
     * Also uses {@code .tooltip} property with the same key as tooltip for the button.
     */
    private String buttonAdvanced;

    /**
     * Flag indication, that {@link #buttonAdvanced} property ('button.filter' and 'button.filter.tooltip')
     * in properties have not been found.
     */
    private boolean advancedFilterButtonNotSet = false;

    /**
     * Default constructor.
     */
    public SearchTag() {
        setTemplateName(DEFAULT_TEMPLATE_NAME);
    }

    @Override
    protected void renderStart() {
        TemplateContext ctx = getTemplateContext();
        String queryParam = getQuery();

        String buttonBasicParam = getMessage(getButtonBasic());
        String tooltipBasicParam = getMessage(getButtonBasic() + ".tooltip");
        String buttonAdvancedParam = getMessage(getButtonAdvanced());
        String tooltipAdvancedParam = getMessage(getButtonAdvanced() + ".tooltip");
        advancedFilterButtonNotSet = false;

        // assure key property is set
        if (TagUtils.isPropertyNotFound(buttonBasicParam) || TagUtils.isPropertyNotFound(tooltipBasicParam)) {
            buttonBasicParam = this.getMessage("button.search");
            tooltipBasicParam = this.getMessage("button.search.tooltip");
            if (TagUtils.isPropertyNotFound(buttonBasicParam) || TagUtils.isPropertyNotFound(tooltipBasicParam)) {
                throw new TagException("Basic filter button or tooltip not defined and default value ('button.search' and/or "
                        + "'button.search.tooltip') not found!");
            }
        }

        // Missing advanced texts only set a flag; the failure is delayed to renderEnd and only
        // raised if a body is present.
        if (TagUtils.isPropertyNotFound(buttonAdvancedParam) || TagUtils.isPropertyNotFound(tooltipAdvancedParam)) {
            buttonAdvancedParam = this.getMessage("button.filter");
            tooltipAdvancedParam = this.getMessage("button.filter.tooltip");

            if (TagUtils.isPropertyNotFound(buttonAdvancedParam) || TagUtils.isPropertyNotFound(tooltipAdvancedParam)) {
                // Advanced filter button actually not exists, but we don't want to throw the exception now.
                // Suppose, we have only simple search with advanced button defined as empty tag, so I have to render start and header first.
                advancedFilterButtonNotSet = true;
            }
        }

        ctx.addAttribute("value", queryParam);
        ctx.addAttribute(KEY_PARAM, buttonBasicParam);
        ctx.addAttribute("tooltip", tooltipBasicParam);
        ctx.addAttribute(KEY_EXTRA_PARAM, buttonAdvancedParam);
        ctx.addAttribute(TOOLTIP_EXTRA_PARAM, tooltipAdvancedParam);

        writeFragment("header");
        writeFragment("start");
        // The body is buffered and written after the end fragment.
        setOutputAllowed(false);
    }

    @Override
    protected void renderEnd() {
        setOutputAllowed(true);
        writeFragment("end");
        // Only a body makes the advanced filter usable, so missing advanced texts are an error
        // just then; without a body they are ignored.
        if (getBodyContent() != null) {
            if (advancedFilterButtonNotSet) {
                throw new TagException("Advanced filter button or tooltip not defined and default value ('button.filter' and/or "
                        + "'button.filter.tooltip') not found!");
            }
            write(getBodyContent().getString());
        }
        writeFragment("footer");
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String q) {
        this.query = q;
    }

    public String getButtonBasic() {
        return buttonBasic;
    }

    public void setButtonBasic(String buttonBasic) {
        this.buttonBasic = buttonBasic;
    }

    public String getButtonAdvanced() {
        return buttonAdvanced;
    }

    public void setButtonAdvanced(String buttonAdvanced) {
        this.buttonAdvanced = buttonAdvanced;
    }

}
