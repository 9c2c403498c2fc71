/*
 * Fails a value that is null or an empty String and passes everything else, with a fixed CSS class
 * and no client-side configuration.
 */
package com.welvinex.awf.validation.rules;

import com.welvinex.awf.validation.JavaScriptRule;

import java.util.Map;

public class RequiredRule extends AbstractSimpleRule implements JavaScriptRule {
  private static final String REQUIRED_RULE = "required";

  @Override
  protected boolean doValidate(Object toValidate) {
    if (toValidate == null)
      return false;
    if (toValidate instanceof String) {
      String str = (String) toValidate;
      // Only zero length counts as empty, so a string of spaces passes.
      return !str.isEmpty();
    } else
      return true;
  }

  @Override
  public String getCssClass(Object command) {
    return REQUIRED_RULE;
  }

  @Override
  public Map<String, String> getConfigMap() {
    // Returns null rather than an empty map.
    return null;
  }
}
