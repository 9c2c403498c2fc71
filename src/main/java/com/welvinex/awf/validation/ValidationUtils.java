/*
 * Collects the rules that handle one property path from a flat rule list, asking rule containers
 * for their own matches.
 */
package com.welvinex.awf.validation;

import java.util.ArrayList;
import java.util.List;

public final class ValidationUtils {

    private ValidationUtils() {
        // Utility class
    }

    public static List<ValidationRule> getMatchingRules(String property, List<ValidationRule> rules) {
        List<ValidationRule> matchingRules = new ArrayList<>();
        for (ValidationRule rule : rules) {
            // Containers get the full path and do their own matching. A property rule with a null
            // property never matches, and neither does a rule that is neither a container nor a
            // property rule.
            if (rule instanceof ValidationRuleContainer ruleContainer) {
                List<ValidationRule> innerRules = ruleContainer.getRules(property);
                matchingRules.addAll(innerRules);
            } else if (rule instanceof PropertyValidationRule propertyRule
                    && propertyRule.getProperty() != null && propertyRule.getProperty().equals(property)) {
                matchingRules.add(rule);
            }
        }
        return matchingRules;
    }
}
