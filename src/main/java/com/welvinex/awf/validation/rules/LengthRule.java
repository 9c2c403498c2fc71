/*
 * Checks a String's length against an optional inclusive min and max, counted with String.length.
 * onInit requires at least one non-negative bound with min not above max. The same bounds feed the
 * message key, the message arguments and the client config map.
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
 * Validation rule that ensures that a text field is no shorter / longer than a given number of characters.
 */
public class LengthRule extends AbstractOptionalRule implements JavaScriptRule {
    private static final String LENGTH_RULE = "strlen";

    private Integer min;
    private Integer max;

    public void setMin(final Integer min) {
        this.min = min;
    }

    public void setMax(final Integer max) {
        this.max = max;
    }

    @Override
    protected void onInit() {
        if ((this.min == null) && (this.max == null)) {
            throw new ValidationException("You have to specify either 'min' or 'max' variable for the length rule!");
        }

        // Zero is allowed for either bound; only negative values are rejected.
        if ((this.min != null) && (this.min < 0)) {
            throw new ValidationException("Value for 'min' variable in 'length' rule must be a positive integer");
        }

        if ((this.max != null) && (this.max < 0)) {
            throw new ValidationException("Value for 'max' variable in 'length' rule must be a positive integer");
        }

        if ((this.min != null) && (this.max != null) && (this.min > this.max)) {
            throw new ValidationException("Value for 'min' variable must not be greater than value for 'max' variable in 'length' rule");
        }
    }

    @Override
    protected String getDefaultMessage() {
        String messagePart;
        // onInit guarantees at least one bound, so "between" means both are set.
        if (this.min == null) {
            messagePart = "max";
        } else if (this.max == null) {
            messagePart = "min";
        } else {
            messagePart = "between";
        }

        return VALIDATION_MSG_PREFIX + getName() + '.' + messagePart + VALIDATION_MSG_SUFFIX;
    }

    @Override
     protected List<MessageArgument> getMessageArgs(final ValidationContext ctx) {
        List<MessageArgument> args = super.getMessageArgs(ctx);
        // Both are appended even when null, keeping min and max at fixed indexes after the
        // inherited arguments.
        args.add(new MessageArgument(args.size(), this.min));
        args.add(new MessageArgument(args.size(), this.max));

        return args;
    }

    protected boolean validateValue(final Object toValidate) {
        // Example with min 2 and max 5: "abc" passes, while "a" and "abcdef" fail. length counts
        // UTF-16 units, so a character outside the Basic Multilingual Plane counts as two.
        // Non-String values throw.
        if (toValidate instanceof String) {
            String str = (String) toValidate;

            if (this.min != null) {
                if (str.length() < this.min) {
                    return false;
                }
            }

            if (this.max != null) {
                if (str.length() > this.max) {
                    return false;
                }
            }
        } else {
            throw new ValidationException("Length rule validates only strings, but was " + toValidate);
        }

        return true;
    }

    public String getCssClass(final Object command) {
        return LENGTH_RULE;
    }

    /**
     * Only the bounds that are set appear, as decimal text under "min" and "max".
     */
    public Map<String, String> getConfigMap() {
        Map<String, String> config = new HashMap<String, String>();
        if (this.min != null) {
            config.put("min", this.min.toString());
        }

        if (this.max != null) {
            config.put("max", this.max.toString());
        }

        return config;
    }
}
