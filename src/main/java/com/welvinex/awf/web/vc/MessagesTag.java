package com.welvinex.awf.web.vc;

import com.welvinex.awf.messages.Message;
import com.welvinex.awf.messages.MessageContext;
import com.welvinex.awf.messages.MessageContextHolder;
import com.welvinex.awf.web.vc.templates.TemplateContext;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.jsp.JspTagException;

import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

import org.springframework.context.MessageSource;
import org.springframework.validation.Errors;
import org.springframework.validation.ObjectError;
import org.springframework.web.servlet.support.RequestContextUtils;

/**
 * Tag for rendering of messages.
 * <p>Gets messages needed for rendering from the message context and, if present,
 * the Errors collection from request attributes.<br><br>
 * Messages are rendered inside of div element with classes corresponding to type of messages and set of message data tag spans:
 * <ul>
 *     <li>For info messages:
 *     <pre>
 *         &lt;div class="awf-infoMessages">
 *             &lt;span data-messageId="{messageId#1}">{messageText#1}&lt;/span>
 *             &lt;span data-messageId="{messageId#2}">{messageText#2}&lt;/span>
 *             ...
 *         &lt;/div>
 *     </pre>
 *     </li>
 *     <li>For success messages:
 *     <pre>
 *         &lt;div class="awf-successMessages">
 *             &lt;span data-messageId="{messageId#1}">{messageText#1}&lt;/span>
 *             &lt;span data-messageId="{messageId#2}">{messageText#2}&lt;/span>
 *             ...
 *         &lt;/div>
 *     </pre>
 *     </li>
 *     <li>For warning messages:
 *     <pre>
 *         &lt;div class="awf-warningMessages">
 *             &lt;span data-messageId="{messageId#1}">{messageText#1}&lt;/span>
 *             &lt;span data-messageId="{messageId#2}">{messageText#2}&lt;/span>
 *             ...
 *         &lt;/div>
 *     </pre>
 *     </li>
 *     <li>For error messages:
 *     <pre>
 *         &lt;div class="awf-errorMessages">
 *             &lt;span data-messageId="{messageId#1}">{messageText#1}&lt;/span>
 *             &lt;span data-messageId="{messageId#2}">{messageText#2}&lt;/span>
 *             ...
 *         &lt;/div>
 *     </pre>
 *     </li>
 * </ul>
 */
public class MessagesTag extends AbstractTemplateTag {

    /** Name of default template used for this tag. */
    private static final String DEFAULT_TEMPLATE_NAME = "messages";

    /** Name of fragment specifying a block start. */
    public static final String BLOCK_START_FRAGMENT = "blockStart";

    /** Name of fragment specifying a block end. */
    public static final String BLOCK_END_FRAGMENT = "blockEnd";

    /** Message id parameter */
    public static final String MESSAGE_ID_PARAM = "messageId";

    /** Message block class */
    public static final String BLOCK_CLASS_PARAM = "messageBlockClass";

    /** Class for info messages block */
    public static final String INFO_MESSAGES_CLASS = "awf-infoMessages";

    /** Class for success messages block */
    public static final String SUCCESS_MESSAGES_CLASS = "awf-successMessages";

    /** Class for warning messages block */
    public static final String WARNING_MESSAGES_CLASS = "awf-warningMessages";

    /** Class for error messages block */
    public static final String ERROR_MESSAGES_CLASS = "awf-errorMessages";

    /** Prefix for info messages DOM id */
    public static final String INFO_ID_PREFIX = "awf-infoMessage-";

    /** Prefix for success messages DOM id */
    public static final String SUCCESS_ID_PREFIX = "awf-successMessage-";

    /** Prefix for warning messages DOM id */
    public static final String WARNING_ID_PREFIX = "awf-warningMessage-";

    /** Prefix for error messages DOM id */
    public static final String ERROR_ID_PREFIX = "awf-errorMessage-";

    /** Display messages in this tag ? */
    private boolean displayMessages = true;

    /** Display errors in this tag? */
    private boolean displayErrors = false;

    /**
     * Default constructor, sets template.
     */
    public MessagesTag() {
        super();
        setTemplateName(DEFAULT_TEMPLATE_NAME);
    }



    // --- attr getters and setters ---------------------------------------

    /**
    * Getter for property displayMessages.
    * @return Value of property displayMessages.
    */
    public boolean isDisplayMessages() {
        return displayMessages;
    }

    /**
    * Setter for property displayMessages.
    * @param displayMessages New value of property displayMessages.
    */
    public void setDisplayMessages(boolean displayMessages) {
        this.displayMessages = displayMessages;
    }

    /**
    * Getter for property displayErrors.
    * @return Value of property displayErrors.
    */
    public boolean isDisplayErrors() {
        return displayErrors;
    }

    /**
    * Setter for property displayErrors.
    * @param displayErrors New value of property displayErrors.
    */
    public void setDisplayErrors(boolean displayErrors) {
        this.displayErrors = displayErrors;
    }

    // --- Rendering methods ------------------------------------------------

    /**
     * Initializes <code>TemplateContext</code> to be used
     * for rendering of this custom JSP tag.
     *
     * @param ctx  Context to be used.
     */
    @Override
    protected void initTemplateContext(final TemplateContext ctx) throws JspTagException {
        super.initTemplateContext(ctx);
    }

    /**
     * Each message type gets its own block; the block class is set before the block start fragment
     * is written.
     */
    private void renderInfoMessages(MessageSource messageSource, Locale locale) throws JspTagException {
        renderMessages(messageSource, locale, getMessagesFromMessageContext(MessageContext::getInfos), INFO_MESSAGES_CLASS);
    }

    private void renderSuccessMessages(MessageSource messageSource, Locale locale) throws JspTagException {
        renderMessages(messageSource, locale, getMessagesFromMessageContext(MessageContext::getSuccesses), SUCCESS_MESSAGES_CLASS);
    }

    private void renderWarningMessages(MessageSource messageSource, Locale locale) throws JspTagException {
        renderMessages(messageSource, locale, getMessagesFromMessageContext(MessageContext::getWarnings), WARNING_MESSAGES_CLASS);
    }

    /**
     * A block is written only when messages are displayed and the list is non-empty, so empty
     * types produce no markup.
     */
    private void renderMessages(MessageSource messageSource, Locale locale, List<Message> messages, String blockClass) throws JspTagException {
        // With displayMessages off, info, success and warning blocks are all suppressed.
        if (isDisplayMessages() && !messages.isEmpty()) {
            getTemplateContext().addAttribute(BLOCK_CLASS_PARAM, blockClass);
            writeFragment(BLOCK_START_FRAGMENT);
            for (Message message : messages) {
                renderMessage(message, messageSource, locale);
            }
            writeFragment(BLOCK_END_FRAGMENT);
        }
    }

    /**
     * The error block merges context error messages with validation Errors, and opens when either
     * source has something to show under its own flag.
     */
    private void renderErrorMessages(MessageSource messageSource, Locale locale) throws JspTagException {
        List<Message> messages = getMessagesFromMessageContext(MessageContext::getErrors);
        // Errors are looked up even if displayErrors is off; the result is used only when that
        // flag is set.
        Errors errors =  getAllErrors();

        if ((isDisplayMessages() && !messages.isEmpty())
                || (isDisplayErrors() && errors != null && errors.hasErrors())) {

            getTemplateContext().addAttribute(BLOCK_CLASS_PARAM, ERROR_MESSAGES_CLASS);
            writeFragment(BLOCK_START_FRAGMENT);

            if(isDisplayMessages()){
                for(Message message : messages){
                    renderMessage(message, messageSource, locale);
                }
            }
            if(isDisplayErrors() && errors != null) {
                renderErrors(errors);
            }
            writeFragment(BLOCK_END_FRAGMENT);
        }
    }

    /**
     * <p>This is the end of tag rendering. It renders messages from the message context
     * and errors from request.<br>
     * Renders block for each message type (info, success, warning, error). For error messages
     * it also includes errors from Errors.
     */
    @Override
    protected void renderEnd() throws JspTagException {
        // The web application context serves as the message source for resolving message keys.
        MessageSource messageSource = RequestContextUtils.findWebApplicationContext((HttpServletRequest) pageContext.getRequest());
        Locale locale = RequestContextUtils.getLocale((HttpServletRequest) pageContext.getRequest());
        // Block order is fixed: info, success, warning, then errors, all between the start and end
        // fragments.
        writeFragment("start");
        renderInfoMessages(messageSource, locale);
        renderSuccessMessages(messageSource, locale);
        renderWarningMessages(messageSource, locale);
        renderErrorMessages(messageSource, locale);
        writeFragment("end");
    }

    /**
     * This method gets text of the message
     * from the message source and uses the result
     * to fill template attributes before rendering.
     * Rendering of message itself is modified by type of the message.
     *
     * @param message  Message to be rendered.
     */
    protected void renderMessage(final Message message, MessageSource messageSource, Locale locale) throws JspTagException {
        // Raw attribute, so the resolved message text goes into the template without the escaping
        // used for addAttribute.
        String text = messageSource.getMessage(message.getKey(), message.getParams(), locale);
        getTemplateContext().addRawAttribute("text", text);
        // Resets the expiration count of each rendered message to zero.
        message.setExpirationCount(0);
        // Type checks run in the order error, warning, info, success; a message matching none
        // writes no fragment but still sets the text attribute.
        if (message.isError()) {
            getTemplateContext().addAttribute(MESSAGE_ID_PARAM,
                    TagUtils.getValidXmlId(ERROR_ID_PREFIX + message.getKey()));
            writeFragment("error");
        } else if (message.isWarning()) {
            getTemplateContext().addAttribute(MESSAGE_ID_PARAM,
                    TagUtils.getValidXmlId(WARNING_ID_PREFIX + message.getKey()));
            writeFragment("warning");
        } else if (message.isInfo()) {
            getTemplateContext().addAttribute(MESSAGE_ID_PARAM,
                    TagUtils.getValidXmlId(INFO_ID_PREFIX + message.getKey()));
            writeFragment("info");
        } else if (message.isSuccess()) {
            getTemplateContext().addAttribute(MESSAGE_ID_PARAM,
                    TagUtils.getValidXmlId(SUCCESS_ID_PREFIX + message.getKey()));
            writeFragment("success");
        }
    }

    /**
     * Iterates through ObjectErrors and renders template for each of them.
     *
     * @param errors  Errors to be rendered.
     */
    private void renderErrors(final Errors errors) throws JspTagException {
        // Returns early so an Errors object without errors writes nothing.
        if (!errors.hasErrors()) {
            return;
        }
        List<ObjectError> errorList = errors.getAllErrors();
        for (ObjectError objectError : errorList) {
            MessageSource messageSource = RequestContextUtils
                    .findWebApplicationContext((HttpServletRequest)pageContext.getRequest());
            Locale locale = RequestContextUtils.getLocale((HttpServletRequest) pageContext.getRequest());
            // Field and global errors are resolved through their codes and default message.
            String text = messageSource.getMessage(objectError, locale);
            // Unlike context messages, validation error text uses addAttribute, not
            // addRawAttribute.
            getTemplateContext().addAttribute("text", text);
            getTemplateContext().addAttribute(MESSAGE_ID_PARAM,
                    TagUtils.getValidXmlId(ERROR_ID_PREFIX + objectError.getCode()));
            writeFragment("error");
        }
    }

    // --- Protected methods ------------------------------------------------

    /**
     * Gets the first Errors object found among the request attributes.
     *
     * @return Errors present in HTTP request, or null if there are none.
     */
    protected Errors getAllErrors() throws JspTagException {
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        Enumeration<String> attrNames = request.getAttributeNames();
        // Returns the first Errors found in attribute enumeration order; any further Errors
        // attributes are ignored.
        while (attrNames.hasMoreElements()) {
            String attr = attrNames.nextElement();
            Object attrValue = request.getAttribute(attr);
            if (attrValue instanceof Errors) {
                return (Errors)attrValue;
            }
        }
        return null;
    }


    private List<Message> getMessagesFromMessageContext(Function<MessageContext, List<Message>> getter) {
        MessageContext messageContext = MessageContextHolder.getMessageContext();
        // With no message context bound to the thread, each type is treated as having no messages.
        return messageContext != null ? getter.apply(messageContext) : List.of();
    }

}
