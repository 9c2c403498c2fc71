package com.welvinex.awf.validation;

/**
 * A validation rule that can be initialized after configuration.
 */
public interface ValidationRule extends Validatable {

    /**
     * Initialization method that will be called after all configurable properties have been set.
     *
     * @throws com.welvinex.awf.validation.ValidationException
     */
    void init();

}
