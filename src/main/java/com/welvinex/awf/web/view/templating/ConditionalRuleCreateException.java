/*
 * Templating error for a conditional rule that cannot be created, optionally carrying the
 * underlying cause.
 */
package com.welvinex.awf.web.view.templating;

public class ConditionalRuleCreateException extends TemplatingException {
   public ConditionalRuleCreateException(String message) {
      super(message);
   }

   public ConditionalRuleCreateException(String message, Throwable cause) {
      super(message, cause);
   }
}
