/*
 * Accepts a value when its long form equals the configured value. Numbers are truncated with
 * longValue, and anything else is turned into text and parsed as a long. onInit requires the
 * value, and the client config and message arguments both carry it.
 */
package com.welvinex.awf.validation.rules;

import com.welvinex.awf.validation.JavaScriptRule;
import com.welvinex.awf.validation.MessageArgument;
import com.welvinex.awf.validation.ValidationContext;
import com.welvinex.awf.validation.ValidationException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Validation rule that ensures, that given integer or substitutional value (which can be converted to long type (eg. Boolean)) is equal to some predefined value.
 */
public class EqualRule extends AbstractOptionalRule implements JavaScriptRule {
    private static final String EQUAL_RULE = "equal";
    
    private Long value;

    public void setValue(final Long value) {
        this.value = value;
    }

    @Override
    protected void onInit() {
        // validateValue, getConfigMap and getMessageArgs all unbox or print value, so it must be
        // set before use.
        if (value == null) {
            throw new ValidationException("Equal rule value not set.");
        }
    }

    protected boolean validateValue(final Object toValidate) {
        Number num;
        if (toValidate instanceof Number) {
            // longValue truncates toward zero, so 3.9 compares as 3 and passes against a value of
            // 3.
            num = ((Number) toValidate).longValue();
        } else {
            // Null becomes the text "null" and, like any non-numeric text, makes parsing fail, so
            // the rule throws instead of returning false.
            String stringValue = String.valueOf(toValidate);
            try {
                num = Long.parseLong(stringValue);
            } catch (NumberFormatException nfe) {
                throw new ValidationException("Equal rule can validate only values convertable to long type, "
                    + "current value '" + toValidate + "' could not be converted!", nfe);
            }
        }

        return num.longValue() == value.longValue();
    }

    public Map<String, String> getConfigMap() {
        Map<String, String> config = new HashMap<String, String>();
        config.put("value", value.toString());
        return config;
    }

    public String getCssClass(final Object command) {
        return EQUAL_RULE;
    }

    @Override
     protected List<MessageArgument> getMessageArgs(final ValidationContext ctx) {
        List<MessageArgument> args = super.getMessageArgs(ctx);
        // Appended after the inherited arguments at the next free index.
        args.add(new MessageArgument(args.size(), String.valueOf(value)));

        return args;
    }
}
