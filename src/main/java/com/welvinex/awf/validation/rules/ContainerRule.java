/*
 * Groups rules under an optional property so that they all run, in list order, against that
 * property's value and nested path. Also reports which contained rules handle a given property
 * path.
 */
package com.welvinex.awf.validation.rules;

import com.welvinex.awf.validation.Validatable;
import com.welvinex.awf.validation.ValidationContext;
import com.welvinex.awf.validation.ValidationRule;
import com.welvinex.awf.validation.ValidationRuleContainer;
import com.welvinex.awf.validation.ValidationUtils;

import java.util.ArrayList;
import java.util.List;

import org.springframework.util.StringUtils;

/**
 *
 * Composite validation rule
 *
 * A container rule holds the list of rules to be used for validation.
 */
public class ContainerRule extends AbstractPropertyRule implements ValidationRuleContainer {

    private List<ValidationRule> rules = new ArrayList<>();

    public void addRule(ValidationRule rule) {
        rules.add(rule);
    }

    public void setRules(List<ValidationRule> rules) {
        this.rules = rules;
    }

    @Override
    protected void validateInternal(ValidationContext ctx) {
        for (Validatable rule : rules) {
            rule.validate(ctx);
        }
    }

    public List<ValidationRule> getRules() {
        return rules;
    }

    public List<ValidationRule> getRules(String forProperty) {
        String[] pathElements = StringUtils.delimitedListToStringArray(forProperty, ".");
        String property = getProperty();
        // A container with a property only matches paths whose first element is that property.
        // With property "address", the path "address.street" is looked up as "street", while
        // "phone" gives an empty list. A container without a property passes the path on
        // unchanged.
        if (property != null && !property.equals(pathElements[0])) {
            return new ArrayList<>();
        } else if (property == null) {
            property = forProperty;
        } else {
            // Strip the first path element and its separator
            property = forProperty.substring(forProperty.indexOf('.') + 1);
        }
        return ValidationUtils.getMatchingRules(property, rules);
    }
}
