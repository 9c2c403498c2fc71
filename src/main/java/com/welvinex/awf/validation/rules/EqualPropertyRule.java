package com.welvinex.awf.validation.rules;

/**
 * Validation rule that ensures that the propety specified by {@code propertyPath} equals the value of the property
 * specified by {@code compareProperty} on the {@code Command} / {@code Page} object that the target object is contained
 * in.
 *
 */
public class EqualPropertyRule extends AbstractCompareRule {

    @Override
    protected boolean doValidate(final Object toValidate, final Object propertyValue) {
        // Two nulls count as equal; otherwise the check uses toValidate's equals method.
        if (toValidate == null) {
            return (propertyValue == null);
        }

        return toValidate.equals(propertyValue);
    }
}
