package com.welvinex.awf.web.view.templating;

import java.util.Map;

/**
 * Conditon within a {@link Definition}. Contains attributes associated with
 * this condition and a rule which needs to be met in order to attributes be
 * included into current {@link ProcessingContext}.
 *
 */
public interface Condition extends AttributeContainer {
   /**
    * Parameters handed to the rule when the condition is initialized.
    */
   Map<String,String> getParameters();
   void addParameter(String key, String value);
   
   /**
    * Initialize the condition. Prepares for evaluation of expressing specified
    * within it.
    * 
    * @param ruleFactory factory creating {@link ConditionalRule} implementations
    */
   void init(ConditionalRuleFactory ruleFactory);
}
