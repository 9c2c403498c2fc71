/*
 * Passes only when the property value is a Boolean equal to the configured expectedValue. Also
 * exposes that value and a CSS class for client-side validation.
 */
package com.welvinex.awf.validation.rules;

import com.welvinex.awf.validation.JavaScriptRule;
import com.welvinex.awf.validation.ValidationException;

import java.util.HashMap;
import java.util.Map;

public class BooleanRule extends AbstractSimpleRule implements JavaScriptRule {

    private static final String BOOLEAN_RULE = "boolean";
    private Boolean expectedValue;
    private String cssClass = BOOLEAN_RULE;

    public Boolean getExpectedValue() {
        return expectedValue;
    }

    public void setExpectedValue(Boolean expectedValue) {
        this.expectedValue = expectedValue;
    }

    @Override
    protected void onInit() {
        // Checked at init because doValidate and getConfigMap both dereference expectedValue.
        if (expectedValue == null) {
            throw new ValidationException("You have to specify 'expectedValue' variable boolean rule!");
        }
    }

    @Override
    protected boolean doValidate(Object toValidate) {
        if (toValidate instanceof Boolean) {
            return expectedValue.equals(toValidate);
        } else {
            return false;
        }
    }

    @Override
    public Map<String, String> getConfigMap() {
        Map<String, String> config = new HashMap<>();
        config.put("expectedValue", expectedValue.toString());

        return config;
    }

    public void setCssClass(String cssClass) {
        this.cssClass = cssClass;
    }

    @Override
    public String getCssClass(Object command) {
        // The command object is ignored, so the same class is returned for every form.
        return cssClass;
    }
}
