/*
 * Accepts a String array with exactly one element, since the fixed minimum and maximum are both 1.
 * Null fails and any other type throws. The same two limits are written into the JavaScript
 * expression.
 */
package com.welvinex.awf.validation.rules;

import com.welvinex.awf.validation.JavaScriptRule;
import com.welvinex.awf.validation.ValidationException;

import java.util.Map;

/**
 * Validation rule that ensures, that a multi-select field in a form has exactly one selected value.
 */
public class MultiSelectRequiredRule extends AbstractSimpleRule implements JavaScriptRule {
    private static final String MULTI_SELECT_REQUIRED_RULE = "multiselect";

    /**
     * Both limits are constants, so there is nothing to configure and onInit has nothing to check.
     */
    private final int minSelected = 1;
    private final int maxSelected = 1;

    @Override
    protected void onInit() {
    }
    
    @Override
    protected boolean doValidate(final Object toValidate) {
        // Null counts as no selection and fails.
        if (toValidate == null) {
            return false;
        }
        
        if (toValidate instanceof String[]) {
            String[] str = (String[]) toValidate;
            if (str.length < this.minSelected) {
                return false;
            }
            if (str.length > this.maxSelected) {
                return false;
            }
        } else {
            throw new ValidationException("multiselect rule validates only string arrays, but received " + toValidate);
        }
        
        return true;
    }

    public String getJavaScriptExpression() {
        // With the fixed limits this yields "multiselect:{min:1,max:1}".
        return MULTI_SELECT_REQUIRED_RULE + ":{min:" + minSelected + ",max:" + maxSelected + '}';
    }

    public String getCssClass(final Object command) {
        return MULTI_SELECT_REQUIRED_RULE;
    }

    public Map<String, String> getConfigMap() {
        return null;
    }
}
