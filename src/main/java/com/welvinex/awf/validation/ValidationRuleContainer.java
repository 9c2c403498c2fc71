package com.welvinex.awf.validation;

import java.util.List;

public interface ValidationRuleContainer {

    /**
     * Gets the validation rules stored in this container.
     * @return list of rules
     */
    List<ValidationRule> getRules();

    /**
     * Gets all rules handling the given property, including matching rules of nested containers.
     *
     * Note also that a single rule can occur several times when a property maps to a collection.
     *
     * @param property the property path to get rules for
     * @return list of rules, never null but may be empty.
     */
    List<ValidationRule> getRules(String property);

}
