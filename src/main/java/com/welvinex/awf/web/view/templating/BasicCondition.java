/*
 * A condition contributes its attributes and nested containers only when both its test expression
 * and its rule pass. A missing test or rule counts as passing, but at least one of them must be
 * set. When a rule name is set, init must be called with a rule factory before processing, since
 * checkRule uses the rule that init creates. Parameters added before init are handed to that rule.
 */
package com.welvinex.awf.web.view.templating;

import com.welvinex.awf.web.view.templating.support.TemplatingUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BasicCondition extends AbstractHierarchicalAttributeContainer 
                            implements Condition {

   private Map<String,String> parameters = new HashMap<String,String>();
   
   private String test;
   private String rule;
   private List<Attribute> attributes = new ArrayList<Attribute>();
   private ConditionalRule conditionalRule;
   
   public List<Attribute> getAttributes() {
      return attributes;
   }
   
   public void setAttributes(List<Attribute> attributes) {
      this.attributes = attributes;
   }
   
   public String getRule() {
      return rule;
   }
   
   public void setRule(String rule) {
      this.rule = rule;
   }
   
   public String getTest() {
      return test;
   }
   
   public void setTest(String test) {
      this.test = test;
   }
   
   public Map<String,String> getParameters() {
      return this.parameters;
   }
   
   public void setParameters(Map<String,String> parameters) {
      this.parameters = parameters;
   }
   
   public ConditionalRule getConditionalRule() {
      return conditionalRule;
   }
   
   public void addAttribute(Attribute attribute) {
      this.attributes.add(attribute);
   }
   
   /**
    * A null value never replaces an existing entry for the key, but a null for a new key is
    * stored. Example: after addParameter(k, a), a call to addParameter(k, null) keeps a.
    */
   public void addParameter(String key, String value) {
      if (value == null && this.parameters.containsKey(key)) {
         return;
      }
      this.parameters.put(key, value);
   }
   
   @Override
   public void init(ConditionalRuleFactory ruleFactory) {
      if (rule != null) {
         conditionalRule = ruleFactory.createRule(rule);
         conditionalRule.init(parameters);
      }
   }
   
   @Override
   protected boolean processAttributesFlat(ProcessingContext processingCtx,
                                           Map<String,Attribute> attributeMap) {

      // An empty string counts as missing, so test="" with no rule fails here.
      if (isEmpty(getRule()) && isEmpty(getTest())) {
         throw new ProcessingException("Condition does not have specified neither test expression nor rule name.");
      }
      
      // The test runs before the rule, so a failing test skips rule evaluation. Either failure
      // returns false, which also stops nested containers in processAttributes.
      if (!checkTest(processingCtx)) {
         return false;
      }
      
      if (!checkRule(processingCtx)) {
         return false;
      }

      for(Attribute attribute : attributes) {
         processAttribute(attribute, attributeMap, processingCtx);
      }
      return true;
   }
      
   protected boolean checkTest(ProcessingContext processingCtx) {
      if (isEmpty(getTest())) {
         return true;
      }
      
      return TemplatingUtils.evaluateTestExpression(test, processingCtx);
   }
   protected boolean checkRule(ProcessingContext processingCtx) {
      if (isEmpty(getRule())) {
         return true;
      }
      
      boolean result = conditionalRule.evaluate(processingCtx);
      logger.debug("Rule '{}' evaluated to '{}'", rule, result);
      return result;
   }
   
   public static boolean isEmpty(String str) {
      return str == null || str.isEmpty();
   }
   
   @Override
   public String toString() {
      return "BasicCondition(test=" + test + ", rule=" + rule +
             ", params=" + parameters + ")";
   }
}
