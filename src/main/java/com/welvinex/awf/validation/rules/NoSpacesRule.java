package com.welvinex.awf.validation.rules;

import com.welvinex.awf.validation.JavaScriptRule;
import com.welvinex.awf.validation.ValidationException;

import java.util.Map;

/**
 * Validation rule that checks a target String for the the occurrence of white space characters like, such as ' ', '\n',
 * etc. The value to be validated needs to be of type String.
 *
 */
public class NoSpacesRule extends AbstractSimpleRule implements JavaScriptRule {
    /**
     * Only the space, newline and tab characters are checked; a carriage return and other
     * whitespace pass.
     */
    private static final String[] SPACE_CHARACTERS = {" ", "\n", "\t"};
    private static final String NO_SPACES_RULE = "nospaces";

    @Override
    protected boolean doValidate(final Object toValidate) {
        // null passes this rule.
        if (toValidate == null) {
            return true;
        }

        if (toValidate instanceof String) {
            String strValue = (String) toValidate;
            for (String spaceCharacter : SPACE_CHARACTERS) {
                if (strValue.indexOf(spaceCharacter) != -1) {
                    return false;
                }
            }

            return true;
        }

        throw new ValidationException("Nospaces rule can validate Strings only but was " + toValidate);
    }

    public String getCssClass(final Object command) {
        return NO_SPACES_RULE;
    }

    public Map<String, String> getConfigMap() {
        return null;
    }
}
