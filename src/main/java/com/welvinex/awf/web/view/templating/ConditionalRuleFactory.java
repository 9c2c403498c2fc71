/*
 * Builds a conditional rule from the rule name given in a condition.
 */
package com.welvinex.awf.web.view.templating;

public interface ConditionalRuleFactory {
   ConditionalRule createRule(String rule);
}
