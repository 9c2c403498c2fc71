package com.welvinex.awf.web.vc.form;

import com.welvinex.awf.codebook.CodebookItem;
import com.welvinex.awf.web.vc.TagUtils;
import com.welvinex.awf.web.vc.amountinput.ValueUnit;
import com.welvinex.awf.web.vc.templates.TemplateContext;

import jakarta.servlet.jsp.JspTagException;

import java.text.NumberFormat;
import java.util.Locale;

import org.springframework.context.i18n.LocaleContextHolder;

/**
 * Template tag for including amount input in the page.
 *
 */
public class AmountInputTag extends AbstractFieldTag {

    /**
     * Default template name.
     */
    private static final String DEFAULT_TEMPLATE_NAME = "amountInput";

    /**
     * Start fragment part of the unit part (before options) of the amount input component.
     */
    public static final String UNIT_START_FRAGMENT = "unitStart";

    /**
     * End fragment part of the unit part (after options) of the amount input component.
     */
    public static final String UNIT_END_FRAGMENT = "unitEnd";

    /**
     * Unit disabled start fragment part of the unit part (before options) of the amount input component.
     */
    public static final String UNIT_START_DISABLED_FRAGMENT = "unitStartDisabled";

    /**
     * Unit disabled end fragment part of the unit part (after options) of the amount input component.
     */
    public static final String UNIT_END_DISABLED_FRAGMENT = "unitEndDisabled";

    /**
     * Read-only fragment part of the unit part of the amount input component.
     */
    public static final String UNIT_READ_ONLY_FRAGMENT = "unitReadOnly";

    /**
     * Parameter for unit label.
     */
    public static final String UNIT_TEXT_PARAM = "unitText";

    /**
     * Parameter for unit code.
     */
    public static final String UNIT_CODE_TEXT_PARAM = "unitCode";

    /**
     * Parameter for unit id.
     */
    public static final String FIELD_UNIT_ID_TEXT_PARAM = "fieldUnitId";

    /**
     * Value for unit enabled and value read only state as text.
     */
    protected static final String OUTPUT_STATE_ENABLED_UNIT_READ_ONLY = "enabledUnitReadOnly";

    /**
     * Value for unit disabled and value read only state as text.
     */
    protected static final String OUTPUT_STATE_DISABLED_UNIT_READ_ONLY = "disabledUnitReadOnly";

    /**
     * Name of the code book, that contains amount units.
     */
    private String codebook;

    /**
     * Language used in number formatting in AmountInput component.
     */
    private String numberFormatLanguage = "";

    /**
     * Setter for attribute with language to be used in NumberFormat.
     * @param language language to be used in number formatting. For example "en", "cs", "es", etc.
     */
    public void setNumberFormatLanguage(final String language) {
        this.numberFormatLanguage = language;
    }

    /**
     * Getter for attribute with language to be used in NumberFormat.
     * @return language to be used in NumberFormat. For example "en", "cs", "es", etc.
     */
    public String getNumberFormatLanguage() {
        return numberFormatLanguage;
    }

    /**
     * Default constructor.
     */
    public AmountInputTag() {
        setTemplateName(DEFAULT_TEMPLATE_NAME);
        this.codebook = "currency";
    }

    /**
     * Sets name of the code book, that contains amount units.
     *
     * @param codebook Name of the code book, that contains amount units.
     */
    public void setCodebook(String codebook) {
        this.codebook = codebook;
    }

    /**
     * Write start of the amount input component to the output together with unit select start.
     *
     * @throws JspTagException in case of failure.
     */
    @Override
    protected void renderStart() throws JspTagException {
        // The enabled-unit and disabled-unit read-only states share the outer fragments of the
        // plain enabled and disabled states; only the unit part differs. If no state matches, no
        // start fragment is written.
        if (isEnabled() || isEnabledUnitReadOnly()) {
            writeFragment("start");
        } else if (isDisabled() || isDisabledUnitReadOnly()) {
            writeFragment("startDisabled");
        } else if (isReadOnly()) {
            writeFragment("readOnly");
        } else if (isHidden()) {
            writeFragment("hidden");
        }

        // The unit select wrappers are written only for plain "enabled" or "disabled"; the
        // read-only unit states get a single read-only fragment in renderEnd instead.
        if (isUnitEnabled()) {
            writeFragment(UNIT_START_FRAGMENT);
        }

        if (isUnitDisabled()) {
            writeFragment(UNIT_START_DISABLED_FRAGMENT);
        }
    }

    /**
     * Write end of the amount input component to the output together unit select end.
     *
     * @throws JspTagException in case of failure.
     */
    @Override
    protected void renderEnd() throws JspTagException {
        // Options go between the unit start and end fragments, so this must run before
        // UNIT_END_FRAGMENT. In a unit read-only state the unit is shown as text instead of a
        // select.
        if (isUnitEnabled() || isUnitDisabled()) {
            renderOptions();
        } else if (isEnabledUnitReadOnly() || isDisabledUnitReadOnly()) {
            writeFragment(UNIT_READ_ONLY_FRAGMENT);
        }

        if (isUnitEnabled()) {
            writeFragment(UNIT_END_FRAGMENT);
        }

        if (isUnitDisabled()) {
            writeFragment(UNIT_END_DISABLED_FRAGMENT);
        }

        // Read-only and hidden states write no closing fragment here, matching renderStart where
        // their fragments open nothing that needs closing.
        if (isEnabled() || isEnabledUnitReadOnly()) {
            writeFragment("end");
        } else if (isDisabled() || isDisabledUnitReadOnly()) {
            writeFragment("endDisabled");
        }
    }

    /**
     * Enumerates the values of the select (unit) field and renders their options.s
     *
     * @throws JspTagException in case of failure.
     */
    public void renderOptions() throws JspTagException {
        // Every item of the named codebook, for the current locale, becomes an option; the codebook
        // defaults to "currency" in the constructor.
        for (CodebookItem item : getCodebookByName(codebook).getItems(LocaleContextHolder.getLocale())) {
            renderOption(item.getId(), item.getLabel());
        }

    }

    /**
     * Returns a JavaBeans component property value of true if this AmountInputTag is in the
     * enabled-unit read-only state.
     *
     * @return true if is enabled and value read only, false otherwise.
     */
    public boolean isEnabledUnitReadOnly() {
        return this.getState().equalsIgnoreCase(OUTPUT_STATE_ENABLED_UNIT_READ_ONLY);
    }

    /**
     * Returns a JavaBeans component property value of true if this AmountInputTag is in the
     * disabled-unit read-only state.
     *
     * @return true if is disabled and value read only, false otherwise.
     */
    public boolean isDisabledUnitReadOnly() {
        return this.getState().equalsIgnoreCase(OUTPUT_STATE_DISABLED_UNIT_READ_ONLY);
    }

    /**
     * Returns a JavaBeans component property value of true if this AmountInputTag unit is enabled.
     *
     * @return true  if the component is enabled.
     */
    public boolean isUnitEnabled() {
        return this.getState().equalsIgnoreCase("enabled");
    }

    /**
     * Returns a JavaBeans component property value of true if this AmountInputTag unit is disabled.
     *
     * @return true  if the component is disabled.
     */
    public boolean isUnitDisabled() {
        return this.getState().equalsIgnoreCase("disabled");
    }

    /**
     * Write option with code <code>value</code> and displayed text <code>text</code> to the output.
     * If the option should be selected due to current selected amount unit, then selected fragment is written
     * to the output. Otherwise unselected option is written.
     *
     * @param value Unit code.
     * @param text Unit text displayed in the select box.
     * @throws JspTagException in case of a failure.
     */
    private void renderOption(String value, String text) throws JspTagException {
        TemplateContext ctx = getTemplateContext();
        initOptionTemplateContext(ctx, value, text);

        ValueUnit valueUnit = (ValueUnit)getValue();
        // The selected option is the one whose code equals the bound unit's code; with no value or
        // no unit, nothing is marked selected.
        if (valueUnit != null
                && valueUnit.getUnit() != null
                && valueUnit.getUnit().getCode().equals(value)) {
            write(getFragment("itemSelected"));
        } else {
            write(getFragment("item"));
        }
    }

    @Override
    protected void initTemplateContext(TemplateContext ctx) throws JspTagException {
        super.initTemplateContext(ctx);

        final ValueUnit valueUnit = (ValueUnit)getValue();

        // The unit control id is the tag id with "_unit_input" appended, e.g. "price" gives
        // "price_unit_input".
        ctx.addAttribute(FIELD_UNIT_ID_TEXT_PARAM, getTagId().concat("_unit_input"));

        // Empty strings instead of nulls keep every template parameter defined when nothing is
        // bound.
        if (valueUnit == null) {
            ctx.addAttribute("value", "");
            ctx.addAttribute(UNIT_TEXT_PARAM, "");
            ctx.addAttribute(UNIT_CODE_TEXT_PARAM, "");
        } else {
            if (valueUnit.getAmount() != null) {
                String formattedAmount;
                // An explicit language overrides the page's number format; e.g. "cs" formats
                // 1234.5 as "1 234,5" while "en" gives "1,234.5".
                if (numberFormatLanguage != null && !numberFormatLanguage.isEmpty()) {
                    formattedAmount = NumberFormat.getInstance(new Locale(numberFormatLanguage)).format(valueUnit.getAmount());
                } else {
                    // Using default number format
                    formattedAmount = getPageTag().getNumberFormat().format(valueUnit.getAmount());
                }
                ctx.addAttribute("value", formattedAmount);
            } else {
                ctx.addAttribute("value", "");
            }

            if (valueUnit.getUnit() != null) {
                String unitLabelKey = valueUnit.getUnit().getLabel();
                // The unit label is a message key and is resolved to text, while the code is
                // passed as stored.
                ctx.addAttribute(UNIT_TEXT_PARAM, getMessage(unitLabelKey));
                ctx.addAttribute(UNIT_CODE_TEXT_PARAM, valueUnit.getUnit().getCode());
            } else {
                ctx.addAttribute(UNIT_TEXT_PARAM, "");
                ctx.addAttribute(UNIT_CODE_TEXT_PARAM, "");
            }
        }

        ctx.addAttribute("maxLength", MAX_LENGTH.toString());
    }

    /**
     * Initializes <code>ctx</code> template context with parameters of select unit option.
     *
     * @param ctx Template context.
     * @param value Option unit code.
     * @param text Option unit text.
     */
    protected void initOptionTemplateContext(TemplateContext ctx, String value, String text) {
        ctx.addAttribute("optionValue", value);
        ctx.addAttribute("optionText", text);
        // The option id combines tag id and option text, made unique on the page and then made a
        // valid XML id, so two amount inputs with the same units don't clash.
        String itemId = TagUtils.getValidXmlId(ensureUniqueIdOnPage(getTagId() + "_" + text));
        ctx.addAttribute("optionId", itemId);
    }

}
