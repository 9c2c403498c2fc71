package com.welvinex.awf.validation.rules;

/**
 * A resolver for nested properties of a target object. Allows for getting the property of a nested object based on an
 * expression.
 *
 */
public interface NestedPropertyResolver {
    /**
     * Get the value of a nested property specified via an expression.
     *
     * @param target   The target object to query for the property.
     * @param property The expression that specifies the property on the target object that should be returned.
     * @return The value of the property specified via {@code property}.
     */
    Object getNestedProperty(Object target, String property);
}
