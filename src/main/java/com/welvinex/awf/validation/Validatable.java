package com.welvinex.awf.validation;

/**
 * Anything that can check the object found in a ValidationContext and record errors there.
 */
public interface Validatable {

    /**
     * Validates the currently visited object, by the context's nested path.
     * If the object being validated is considered invalid, error(s) will be
     * recorded as a result of calling this method.
     *
     * @param ctx the currently executing validation context
     */
    void validate(ValidationContext ctx);

}
