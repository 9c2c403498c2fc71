package com.welvinex.awf.validation.rules;

import com.welvinex.awf.util.StringUtils;
import com.welvinex.awf.validation.ValidationContext;
import com.welvinex.awf.validation.ValidationRuleContainer;

import java.util.Set;

/**
 * Container rule that only applies its rules when a conditional property has one of the allowed values.
 */
public class ConditionalRule extends ContainerRule implements ValidationRuleContainer {

    private String conditionalProperty = "";

    private Set<String> allowedValues = Set.of();

    /**
     * {@inheritDoc}
     *
     * The contained rules are only run if the conditional property's value is one of the allowed values.
     *
     * @param ctx the context
     */
    @Override
    protected void validateInternal(ValidationContext ctx) {
        // The condition is read relative to the pushed property value; with no property set, that
        // is the current object.
        Object validatedObject = ctx.get();
        Object propertyValue = getNestedPropertyResolver().getNestedProperty(validatedObject, conditionalProperty);
        // The value is compared by its toString form, so, for example, enum names and numbers are
        // matched as text.
        if (propertyValue != null && allowedValues.contains(propertyValue.toString())) {
            super.validateInternal(ctx);
        }
    }

    public void setConditionalProperty(String conditionalProperty) {
        this.conditionalProperty = conditionalProperty;
    }

    public void setAllowedValues(String allowedValues) {
        // An empty or blank argument gives an empty set, which turns off every contained rule.
        this.allowedValues = StringUtils.csvAsSetOfTrimmedNonEmptyValues(allowedValues);
    }
}
