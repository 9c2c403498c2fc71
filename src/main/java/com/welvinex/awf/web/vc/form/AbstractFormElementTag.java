/*
 * Base for form input tags, binding a field either to a command-object path or to a plain name and
 * value. It fills the template context with the field's name, value, id, localized texts, first
 * error message and client-side validation data. The effective path is the set path with any
 * indexed prefix taken from page attributes, and it drives the name, message keys, bound value and
 * error lookup. Error messages are fetched once and cached until doInit resets them. Codebooks are
 * looked up through a factory stored in the servlet context.
 */
package com.welvinex.awf.web.vc.form;

import com.welvinex.awf.codebook.Codebook;
import com.welvinex.awf.codebook.CodebookFactory;
import com.welvinex.awf.codebook.DelegatingCodebookFactory;
import com.welvinex.awf.web.vc.AbstractTemplateTag;
import com.welvinex.awf.web.vc.ClientSideFieldConfig;
import com.welvinex.awf.web.vc.InteractionVisualComponent;
import com.welvinex.awf.web.vc.TagException;
import com.welvinex.awf.web.vc.TagUtils;
import com.welvinex.awf.web.vc.templates.TemplateContext;

import jakarta.servlet.jsp.JspTagException;

import java.util.List;

import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

public abstract class AbstractFormElementTag extends AbstractTemplateTag implements InteractionVisualComponent {

    /**
     * These page attribute names are built from the Class object's string form, which starts with
     * "class ". getPath applies the prefix only when both attributes are set.
     */
    public static final String PATH_PREFIX_ATTRIBUTE_NAME = AbstractFormElementTag.class + ".PATH_PREFIX";

    public static final String PATH_PREFIX_INDEX_ATTRIBUTE_NAME = AbstractFormElementTag.class + ".PATH_PREFIX_INDEX";

    private static final String CLIENT_SIDE_VALIDATION_ENABLED = "clientSideValidationEnabled";

    public static final String VALIDATION_ERROR_CLASS = "awf-validationError";

    private static final String HELP_KEY_SUFFIX = "help";

    private static final String LABEL_INFO_KEY_SUFFIX = "labelInfo";

    private static final String FIELD_INFO_KEY_SUFFIX = "fieldInfo";

    private String label;

    private String help;

    private List<Object> helpArgs;

    private String labelInfo;

    private String fieldInfo;

    private String path;

    private String name;

    private Object value;

    private boolean checkedForErrors;

    private String[] errorMessages;

    /**
     * Created in initTemplateContext for fields with a path; when it is null, the validation
     * config and classes are empty strings.
     */
    @SuppressWarnings("rawtypes")
    private ClientSideFieldConfig fieldConfig;

    protected String labelKey;

    protected String helpKey;

    protected String labelInfoKey;

    protected String fieldInfoKey;

    @Override
    protected void doInit() {
        super.doInit();
        // Clears the error cache so a reused tag instance looks errors up again.
        checkedForErrors = false;
        errorMessages = null;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    protected void initTemplateContext(TemplateContext ctx) throws JspTagException {
        // Built only for fields with a path, from the form's command name and the effective path.
        if (getPath() != null) {
            this.fieldConfig = new ClientSideFieldConfig(pageContext, getCommandName(), getPath());
        }

        super.initTemplateContext(ctx);

        ctx.addAttribute("name", getName());
        ctx.addAttribute("value", getValueHtml());
        ctx.addAttribute("fieldId", TagUtils.getValidXmlId(getTagId().concat("_input")));

        // The keys are stored in fields because subclasses read them after this method returns.
        // Example: command "order" with path "price" gives label key "order.price" and help key
        // "order.price.help".
        this.labelKey = calculatePropertyKey();
        this.helpKey = calculatePropertyKey(HELP_KEY_SUFFIX);
        this.labelInfoKey = calculatePropertyKey(LABEL_INFO_KEY_SUFFIX);
        this.fieldInfoKey = calculatePropertyKey(FIELD_INFO_KEY_SUFFIX);
        
        ctx.addAttribute("labelText", getLocalized(getLabel(), labelKey));
        // Only the first error message is shown.
        ctx.addRawAttribute("errorText", getErrorText());
        ctx.addRawAttribute("helpText", getLocalized(getHelp(), helpKey, getMessageArgs(helpArgs)));
        ctx.addRawAttribute("labelInfoText", getLocalized(getLabelInfo(), labelInfoKey));
        ctx.addRawAttribute("fieldInfoText", getLocalized(getFieldInfo(), fieldInfoKey));

        // Validation data is added unless an attribute clientSideValidationEnabled, found in any
        // scope, equals "false". A missing attribute leaves validation on.
        if (!isClientSideValidationDisabled()) {
            String validationFieldConfig = getValidationFieldConfig();
            ctx.addAttribute("validationJSON", validationFieldConfig);

            String validationClassNames = getValidationClasses();
            // Example: classes "required" with errors become "required awf-validationError".
            // Without a field config the result is " awf-validationError", with a leading space.
            if (hasErrors()) {
                validationClassNames += " " + VALIDATION_ERROR_CLASS;
            }

            ctx.addAttribute("validationClassNames", validationClassNames);
        }

    }

    private String getErrorText() throws JspTagException {
        String errorText = null;
        if (hasErrors()) {
            errorText = getErrorMessages()[0];
        }
        // Covers both no errors and a null first entry, so the template always gets a string.
        if (null == errorText) {
            errorText = "";
        }
        return errorText;
    }

    @Override
    protected String generateTagId() {
        // Takes the first non-blank of id, effective path, name, key and template name, falling
        // back to "id". The result is made unique on the page and XML-valid, then stored as the
        // tag id. Because getName returns the path when one is set, the name branch is reached
        // only for unbound fields.
        String key = getKey();

        String path = getPath();
        String name = getName();

        String templateName = getTemplateName();

        String generatedTagId;

        // in precedence sequence
        if (StringUtils.hasText(this.id)) {
            generatedTagId = this.id;
        } else if (StringUtils.hasText(path)) {
            generatedTagId = path;
        } else if (StringUtils.hasText(name)) {
            generatedTagId = name;
        } else if (StringUtils.hasText(key)) {
            generatedTagId = key;
        } else if (StringUtils.hasText(templateName)) {
            generatedTagId = templateName;
        } else
            generatedTagId = "id"; // fallback

        generatedTagId = TagUtils.getValidXmlId(ensureUniqueIdOnPage(generatedTagId));
        setTagId(generatedTagId);

        return generatedTagId;
    }

    public String calculatePropertyKey(String suffix) throws JspTagException {
        String key = getKey();

        // Example: with no key, command "order", path "items[0].qty" and suffix "help", the result
        // is "order.items[0].qty.help". Without a command name or path the name is used; a null
        // name turns into "null" through string concatenation.
        if (key == null) {
            // key is null use Name or Path
            String commandName = getCommandName();
            String path = getPath();

            if (commandName != null && path != null) {
                key = commandName + "." + path;
            } else {
                key = getName();
            }
        }

        if (suffix != null) {
            return key + "." + suffix;
        } else {
            return key;
        }
    }

    public String calculatePropertyKey() throws JspTagException {
        return calculatePropertyKey(null);
    }

    /**
     * A null list becomes an empty argument array for the message lookup.
     */
    private Object[] getMessageArgs(List<Object> args) {
        if (args == null)
            return new Object[0];

        return args.toArray(new Object[0]);
    }

    /**
     * Return the name of the element. If a <code>path</code> is set, then
     * returns the path instead of the name.
     * 
     * @return The element name.
     */
    public String getName() {
        String boundPath = this.getPath();
        if (boundPath == null)
            return this.name;

        return boundPath;
    }

    /**
     * Set the name of the element.
     * 
     * @param name
     *            The name.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns true if field is disabled which is this tag has disabled state
     */
    @Override
    public boolean isDisabled() {
        return getState().equalsIgnoreCase("disabled");
    }

    /**
     * Sets disabled field if parameter is true
     * 
     * @param disabled
     */
    public void setDisabled(boolean disabled) {
        // False leaves the current state unchanged.
        if (disabled) {
            setState("disabled");
        }
    }

    /**
     * Returns true if field is hidden which is this tag has hidden state
     */
    @Override
    public boolean isHidden() {
        return getState().equalsIgnoreCase("hidden");
    }

    @Override
    public String getLabel() {
        return this.label;
    }

    @Override
    public void setLabel(String label) {
        this.label = label;
    }

    public String getHelp() {
        return this.help;
    }

    public void setHelp(String help) {
        this.help = help;
    }

    public List<Object> getHelpArgs() {
        return this.helpArgs;
    }

    public void setHelpArgs(List<Object> helpArgs) {
        this.helpArgs = helpArgs;
    }

    public String getLabelInfo() {
        return this.labelInfo;
    }

    public void setLabelInfo(String labelInfo) {
        this.labelInfo = labelInfo;
    }

    public String getFieldInfo() {
        return this.fieldInfo;
    }

    public void setFieldInfo(String fieldInfo) {
        this.fieldInfo = fieldInfo;
    }

    /**
     * Return the path used to bind the fields.
     * 
     */
    public String getPath() {

        // Example: path "qty" under prefix "items" with index "2" becomes "items[2].qty". If
        // either attribute is missing, the raw path is returned.
        if (path == null) {
            return null;
        }

        String internalPath = path;

        // resolve prefix and index, if exist
        String prefix = (String) pageContext.getAttribute(PATH_PREFIX_ATTRIBUTE_NAME);
        String index = (String) pageContext.getAttribute(PATH_PREFIX_INDEX_ATTRIBUTE_NAME);

        if (prefix != null && index != null) {
            internalPath = prefix + "[" + index + "]" + "." + internalPath;
        }

        return internalPath;
    }

    /**
     * Set the path used to bind the fields.
     * 
     * @param path
     *            The path.
     */
    public void setPath(String path) {
        // Null, empty and whitespace-only paths are rejected with IllegalArgumentException, so a
        // stored path always has text.
        Assert.hasText(path, "'path' must not be null or empty");
        this.path = path;
    }

    private CodebookFactory getCodebookFactory() {
        return (CodebookFactory) pageContext.getServletContext().getAttribute(DelegatingCodebookFactory.CODEBOOK_FACTORY_ATTRIBUTE_NAME);
    }

    /**
     * Returns Codebook with name
     * 
     * @param codebookName
     *            Codebook name
     * @return Codebook
     */
    protected Codebook getCodebookByName(String codebookName) {
        // An unknown codebook name becomes a TagException that names it.
        Codebook codebook = getCodebookFactory().getCodebook(codebookName);
        if (codebook == null) {
            throw new TagException("Unable to find Codebook instance by name '" + codebookName + "'");
        }
        return codebook;
    }

    private boolean isClientSideValidationDisabled() {
        String enabled = (String) pageContext.findAttribute(CLIENT_SIDE_VALIDATION_ENABLED);
        // Only the exact lowercase string "false" disables validation.
        return String.valueOf(false).equals(enabled);
    }

    private String getValidationFieldConfig() throws JspTagException {
        if (fieldConfig == null) {
            return ("");
        }
        return fieldConfig.getFieldConfig();
    }

    private String getValidationClasses() throws JspTagException {
        if (fieldConfig == null) {
            return ("");
        }
        return fieldConfig.getCssClass();
    }

    /**
     * Sets the value that will be printed into the input field.
     * 
     * @param value
     *            The value.
     */
    public void setValue(Object value) {
        // An explicit value is allowed only for unbound fields. With a path, getValue always reads
        // the command object through BindingHelper instead.
        if (getPath() == null) {
            this.value = value;
        } else {
            throw new UnsupportedOperationException("Unable to set value, because binding is enabled.");
        }
    }

    /**
     * Returns the value that will be printed into the input field.
     * 
     * @return The value.
     */
    public Object getValue() throws JspTagException {

        if (getPath() == null) {
            return this.value;
        } else {
            return BindingHelper.getValue(getPath(), getCommandName(), pageContext);
        }

    }

    protected String getValueHtml() throws JspTagException {
        Object val = getValue();
        // A null value stays null rather than becoming the string "null".
        if (val == null)
            return null;
        return val.toString();
    }

    protected String getCommandName() throws JspTagException {
        FormTag parentForm = getFormTag();
        // Without an enclosing form the command name is null.
        if (parentForm != null) {
            return parentForm.getCommandName();
        }
        return null;
    }

    /**
     * Returns true if errors should be displayed.
     */
    protected boolean isDisplayErrorsInline() throws JspTagException {

        FormTag parentForm = getFormTag();
        // Errors are shown inline only when a parent form requests it, so a field outside a form
        // never reports errors.
        if (parentForm != null) {
            return parentForm.isDisplayErrorsInline();
        }
        return false;
    }

    protected boolean hasErrors() throws JspTagException {
        if (!isDisplayErrorsInline()) {
            return false;
        }

        String[] errors = this.getErrorMessages();
        return errors != null && errors.length > 0;
    }

    protected String[] getErrorMessages() throws JspTagException {
        // The flag is set first, so later calls during the same use, from initTemplateContext and
        // subclass rendering, reuse the result. Unbound fields and forms without inline errors
        // cache null.
        if (!this.checkedForErrors) {
            this.checkedForErrors = true;
            if (!StringUtils.hasText(getPath())) {
                this.errorMessages = null;
            } else if (!isDisplayErrorsInline()) {
                this.errorMessages = null;
            } else {
                this.errorMessages = BindingHelper.getErrorMessages(getPath(), getCommandName(), pageContext);
            }
        }
        return this.errorMessages;
    }

    protected FormTag getFormTag() throws JspTagException {
        return (FormTag) findParentTag(FormTag.class);
    }

    protected boolean isBound() throws JspTagException {
        // A field counts as bound when it has a path or sits in a form with a command name.
        return (getPath() != null || getCommandName() != null);
    }
}
