package com.welvinex.awf.validation;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Validator holds a collection of rules and runs each of them in turn.
 *
 * Validator also implements the ValidationRuleContainer interface, meaning
 * it manages rules for a given property path.
 */
public class Validator implements Validatable, ValidationRuleContainer {

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * The name of this validator
     */
    private String id;

    /**
     * Override for the labels used when automatically deriving the label based on validated object graph.
     */
    private String labelBase;

    /**
     * List of rules to evaluate.
     */
    private List<ValidationRule> rules = new ArrayList<>();


    public void addRule(ValidationRule rule) {
        rules.add(rule);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabelBase() {
        return labelBase;
    }

    public void setLabelBase(String labelBase) {
        this.labelBase = labelBase;
    }

    /**
     * Replaces the list itself rather than copying it, so addRule then changes the list that was
     * passed in.
     */
    public void setRules(List<ValidationRule> rules) {
        this.rules = rules;
    }

    @Override
    public List<ValidationRule> getRules() {
        return rules;
    }

    @Override
    public List<ValidationRule> getRules(String property) {
        return ValidationUtils.getMatchingRules(property, rules);
    }

    @Override
    public void validate(ValidationContext ctx) {
        for (ValidationRule rule : rules) {
            rule.validate(ctx);
        }
    }
}
