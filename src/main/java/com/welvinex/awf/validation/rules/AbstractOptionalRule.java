/*
 * Treats a null value as valid and passes only non-null values to validateValue, so subclasses
 * never receive null.
 */
package com.welvinex.awf.validation.rules;

public abstract class AbstractOptionalRule extends AbstractSimpleRule {

    @Override
    protected final boolean doValidate(Object toValidate) {
        if (toValidate == null) {
            return true;
        }
        return validateValue(toValidate);
    }

    protected abstract boolean validateValue(Object value);
}
