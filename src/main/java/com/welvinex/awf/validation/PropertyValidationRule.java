package com.welvinex.awf.validation;

/**
 * A rule bound to one property of the object being validated.
 */
public interface PropertyValidationRule extends ValidationRule {

    /**
     * Returns the property to validate.
     * @return the property as a simple name
     */
    String getProperty();

}
