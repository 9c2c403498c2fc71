package com.welvinex.awf.web.vc.form;

import com.welvinex.awf.security.ticket.FormProtector;
import com.welvinex.awf.web.WebUtils;
import com.welvinex.awf.web.vc.AbstractTemplateTag;
import com.welvinex.awf.web.vc.TagException;
import com.welvinex.awf.web.vc.templates.TemplateContext;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspTagException;
import jakarta.servlet.jsp.PageContext;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.util.Assert;

/**
 * Tag responsible to render HTML i-form tag.
 *
 */
public class FormTag extends AbstractTemplateTag {

    /**
     * Default template name.
     */
    private static final String DEFAULT_TEMPLATE_NAME = "form";

    /**
     * Command name (Send on the variable name).
     */
    private String commandName;

    /**
     * Send TYPE HTTP sending method (default POST)
     */
    private String method = "post";

    /**
     * Specifies the Action URL
     */
    private String action;

    /**
     * If set to {@code false}, binding errors are displayed on one place (on the top of page). Otherwise they are displayed in individual fields.
     */
    private boolean displayErrorsInline = true;

    /**
     * Hidden fields within form.
     */
    private final Map<String, String> hiddenFields = new LinkedHashMap<>();

    /**
     * Default constructor.
     */
    public FormTag() {
        setTemplateName(DEFAULT_TEMPLATE_NAME);
    }

    @Override
    protected void doInit() {
        super.doInit();
        // Tag instances can be reused, so hidden fields from a previous use are cleared on every
        // init.
        this.hiddenFields.clear();
    }

    @Override
    protected void initTemplateContext(TemplateContext ctx) throws JspTagException {
        super.initTemplateContext(ctx);

        // parameters for start fragment
        ctx.addAttribute("action", getAction());
        ctx.addAttribute("method", getMethod());

        // The protection ticket is queued as a hidden field during context setup, so it is
        // rendered with the others at the end of the form.
        addFormProtectionTicket();
    }

    @Override
    protected void renderStart() {
        write(getFragment("start"));
    }

    @Override
    public int doEndTag() throws JspException {
        // Hidden fields are written before the end fragment, so fields added by nested tags while
        // the body rendered end up inside the form.
        renderHiddenFields();
        return super.doEndTag();
    }

    @Override
    protected void renderEnd() throws JspTagException {
        write(getFragment("end"));
    }

    /**
     * Renders all hidden fields prepared in <code>hiddenFields</code>.
     */
    private void renderHiddenFields() {
        TemplateContext localTemplateContext = new TemplateContext(pageContext);
        // The map keeps insertion order, and adding the same name again replaces the earlier
        // value, so each name renders once.
        for (Map.Entry<String, String> entry : this.hiddenFields.entrySet()) {
            localTemplateContext.addAttribute("hiddenFieldName", entry.getKey());
            localTemplateContext.addAttribute("hiddenFieldValue", entry.getValue());
            write(getFragment("hiddenField", localTemplateContext));
        }
    }

    /**
     * Getter for current command name.
     *
     * @return current command name, cannot be empty or {@code null}.
     */
    public String getCommandName() {
        return commandName;
    }

    /**
     * Sets new command name.
     *
     * @param commandName new command name, cannot be empty or {@code null}.
     */
    public void setCommandName(String commandName) {
        Assert.hasText(commandName, "'commandName' must not be null or empty");
        this.commandName = commandName;
    }

    public void setId(String id) {
        super.setTagId(id);
    }

    /**
     * If set to {@code false}, binding errors are displayed on one place (on the top of page). Otherwise they are displayed in individual fields.
     *
     * @return {@code true} if errors should be displayed in inline mode.
     */
    public boolean isDisplayErrorsInline() {
        return this.displayErrorsInline;
    }

    /**
     * If set to {@code false}, binding errors are displayed on one place (on the top of page). Otherwise they are displayed in individual fields.
     *
     * @param displayErrorsInline {@code true} if errors should be displayed in inline mode.
     */
    public void setDisplayErrorsInline(boolean displayErrorsInline) {
        this.displayErrorsInline = displayErrorsInline;
    }

    /**
     * Returns the form action
     *
     * @return the form action.
     */
    public String getAction() {
        // A missing or empty action posts back to the original request URI.
        if (action == null || action.isEmpty()) {
            HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
            return WebUtils.getOriginalRequestUri(request);
        }
        return action;
    }

    /**
     * Sets the input form action.
     *
     * @param action the input URL to be set
     */
    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Returns the HTTP method.
     *
     * @return the HTTP method
     */
    public String getMethod() {
        return method;
    }

    /**
     * Sets the type of HTTP method
     *
     * @param method the HTTP method; values are: <em>post</em>, <em>get</em>
     */
    public void setMethod(String method) {
        // Only "post" or "get", in any case, are accepted; other values throw and leave the method
        // unchanged.
        if (!"post".equalsIgnoreCase(method) && !"get".equalsIgnoreCase(method)) {
            throw new TagException("Method must be either 'post' or 'get'");
        }
        this.method = method;
    }

    /**
     * Adds hidden field to the form - used to preserve values of disabled and read-only controls.
     *
     * @param fieldName field name.
     * @param fieldValue field value.
     */
    public void addHiddenField(final String fieldName, final String fieldValue) {
        this.hiddenFields.put(fieldName, fieldValue);
    }

    /**
     * Adds hidden field with form protection code to prevent CSRF (Cross Site Request Forgery) attack.
     */
    private void addFormProtectionTicket() {
        FormProtector formProtector = (FormProtector)pageContext.getAttribute("formProtector", PageContext.APPLICATION_SCOPE);
        // Without a protector in application scope the form renders with no ticket field.
        if (formProtector == null) {
            // do not create hidden field with ticket if there is no formProtector in application context
            return;
        }

        // A new ticket is issued on every form render, under the name given by the protector.
        String ticketValue = formProtector.issueFormTicket();
        addHiddenField(formProtector.getFormProtectionCode(), ticketValue);
    }

}
