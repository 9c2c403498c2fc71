package com.welvinex.awf.validation;

/**
 * Lightweight class that holds the information about a single validation error.
 */
public class ValidationError {

    private final String fieldProperty;
    private final ValidationRule rule;
    private final ErrorMessage errorMessage;

    /**
     * @param fieldProperty the property in question
     * @param rule the rule that failed
     * @param message the message identifying the error
     */
    public ValidationError(String fieldProperty, ValidationRule rule, ErrorMessage message) {
        super();
        this.fieldProperty = fieldProperty;
        this.rule = rule;
        this.errorMessage = message;
    }

    /**
     * @return the property that is failing validation
     */
    public String getFieldProperty() {
        return fieldProperty;
    }

    /**
     *
     * @return a message identifying the error
     */
    public ErrorMessage getErrorMessage() {
        return errorMessage;
    }

    public ValidationRule getRule() {
        return rule;
    }
}
