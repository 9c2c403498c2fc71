package com.welvinex.awf.validation.rules;

import com.welvinex.awf.util.EscapeUtils;
import com.welvinex.awf.validation.ErrorMessage;
import com.welvinex.awf.validation.MessageArgument;
import com.welvinex.awf.validation.ValidationContext;
import com.welvinex.awf.validation.ValidationRule;

import java.util.ArrayList;
import java.util.List;

import org.springframework.util.Assert;

/**
 * Base class for validation rules. Takes care of nested paths, message resolving, and similar issues.
 *
 */
public abstract class AbstractRule implements ValidationRule {

    protected static final String VALIDATION_MSG_PREFIX = "validation.";
    protected static final String VALIDATION_MSG_SUFFIX = ".message";

    private String name;
    private String message;
    private String label;

    /**
     * Gets the custom message to use.
     *
     * @return custom message, or null if no custom message is specified
     */
    public final String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public final void init() {
        Assert.notNull(getName(), "Rule name is mandatory.");
        onInit();
    }

    protected void onInit() {
        // By default do nothing
    }

    protected ErrorMessage createErrorMessage(ValidationContext ctx) {

        // A custom message overrides the name-based default key.
        String key = getMessage();
        if (key == null) {
            key = getDefaultMessage();
        }

        List<MessageArgument> argList = getMessageArgs(ctx);
        // Arguments are resolved at the point of failure, while the context still holds this
        // rule's nested path.
        Object[] args = new Object[argList.size()];
        for (int i = 0; i < args.length; i++) {
            MessageArgument arg = argList.get(i);
            args[i] = resolveArgValue(arg, ctx);
        }

        return new ErrorMessage(key, args);
    }

    /**
     * Returns the default message used when no custom message is specified.
     *
     * @return default message key
     */
    protected String getDefaultMessage() {
        return VALIDATION_MSG_PREFIX + getName() + VALIDATION_MSG_SUFFIX;
    }

    /**
     * Creates a list of argument placeholders to be replaced with values in the message template
     *
     * @param ctx the currently executing validation context
     * @return List with placeholders
     */
    protected List<MessageArgument> getMessageArgs(ValidationContext ctx) {
        List<MessageArgument> args = new ArrayList<>();
        // Argument 0 is the rule name and argument 1 is the localized field label; subclasses add
        // theirs after these.
        args.add(new MessageArgument(0, getName()));
        MessageArgument labelArg = new MessageArgument(1);
        labelArg.setLabel(true);
        args.add(labelArg);
        return args;
    }

    /**
     * Resolves the value of a message placeholder from the context
     *
     * @param arg the argument for the message
     * @param ctx the currently executing validation context
     * @return the value to substitute the message argument with
     */
    private Object resolveArgValue(MessageArgument arg, ValidationContext ctx) {
        if (arg.isLabel()) {
            String labelKey = resolveLabel(ctx);
            // An empty label key gives a null argument rather than a lookup of "".
            if (labelKey != null && !labelKey.isEmpty()) {
                return ctx.localizeMessage(labelKey, null);
            }
            return null;
        } else if (arg.getValue() != null) {
            Object val = arg.getValue();
            // Only String values are escaped; the results of label and key lookups are returned
            // unchanged.
            if (val instanceof String) {
                // HTML-escape eventual html in message arguments.
                return EscapeUtils.htmlEscape((String) val);
            } else {
                return val;
            }
        } else if (arg.getKey() != null) {
            return ctx.localizeMessage(arg.getKey(), null);
        }
        return null;
    }

    /**
     * Resolves the label key to put in the validation message.
     * @param ctx the currently executing validation context
     * @return the label key for this rule
     */
    protected String resolveLabel(ValidationContext ctx) {
        // An explicit label comes before the context's label base and the derived path.
        String lab = getLabel();
        if (lab != null) return lab;

        StringBuilder buf = new StringBuilder();
        // A blank label base is ignored here, while AbstractCompareRule adds any base that is not
        // null.
        if (ctx.getLabelBase() != null && !ctx.getLabelBase().trim().isEmpty()) {
            buf.append(ctx.getLabelBase()).append(".");
        }
        buf.append(ctx.getNestedPath(false));

        return buf.toString();
    }

    @Override
    public String toString() {
        return "ValidationRule(" + getName() + ")";
    }
}
