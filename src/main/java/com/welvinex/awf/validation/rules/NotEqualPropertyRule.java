package com.welvinex.awf.validation.rules;

/**
 * Validation rule that ensures that teh property specified by {@code propertyPath} does not equals the value of the
 * property specified by {@code compareProperty} on the {@code Command} / {@code Page} object that the target object is
 * contained in.
 *
 */
public class NotEqualPropertyRule extends AbstractCompareRule {

    @Override
    protected boolean doValidate(final Object toValidate, final Object propertyValue) {
        // Fails only when both values are null or both are equal under toValidate's equals method.
        if (toValidate == null) {
            return (propertyValue != null);
        }

        return !toValidate.equals(propertyValue);
    }
}
