/*
 * Checks that a value, read as a whole number, lies within an optional lower and upper bound, each
 * of which can be inclusive or exclusive. Bounds and flags are set through setters, then onInit
 * rejects a rule with no bound or with a minimum above the maximum. validateValue converts the
 * input to a long and compares it with the bounds. getDefaultMessage and getMessageArgs build the
 * error text, and getConfigMap hands the same bounds to client-side script under the CSS class
 * held in cssClass.
 */
package com.welvinex.awf.validation.rules;

import com.welvinex.awf.validation.JavaScriptRule;
import com.welvinex.awf.validation.MessageArgument;
import com.welvinex.awf.validation.ValidationContext;
import com.welvinex.awf.validation.ValidationException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NumberRangeRule extends AbstractOptionalRule implements JavaScriptRule {
  /**
   * Default CSS class returned by getCssClass unless setCssClass replaces it.
   */
  private static final String INTEGER_RULE = "numRange";

  private Long minValue;
  private boolean allowMinEqual = true; // whether a value equal to minValue is accepted
  private Long maxValue;
  private boolean allowMaxEqual = true; // whether a value equal to maxValue is accepted

  private String cssClass = INTEGER_RULE;

  /**
   * Sets minimum value for range validation.
   * @param minValue
   */
  public void setMinValue(Long minValue) {
    this.minValue = minValue;
  }

  /**
   * Sets minimum value for range validation.
   * @param minValue
   */
  public void setMinValue(long minValue) {
    this.minValue = minValue;
  }

  /**
   * Specifies if equal for {@see #setMinValue(long)} value is allowed
   * @param allowMinEqual
   */
  public void setAllowMinEqual(boolean allowMinEqual) {
    this.allowMinEqual = allowMinEqual;
  }

  /**
   * Sets maximum value for range validation
   * @param maxValue
   */
  public void setMaxValue(Long maxValue) {
    this.maxValue = maxValue;
  }

  /**
   * Sets maximum value for range validation
   * @param maxValue
   */
  public void setMaxValue(long maxValue) {
    this.maxValue = maxValue;
  }

  /**
   * Specifies if equal for {@see #setMaxValue(long)} value is allowed
   * @param allowMaxEqual
   */
  public void setAllowMaxEqual(boolean allowMaxEqual) {
    this.allowMaxEqual = allowMaxEqual;
  }

  public void setCssClass(String cssClass) {
    this.cssClass = cssClass;
  }

  @Override
  protected void onInit() {
    if (minValue == null && maxValue == null) {
      throw new ValidationException("You have to specify either 'minValue' or 'maxValue' variable for " +
          "the 'integer range' rule!");
    }
    // Equal bounds pass this check, so min = max = 5 builds a rule that accepts only 5 when both
    // equal flags are true.
    if (minValue != null && maxValue != null && minValue > maxValue)
      throw new ValidationException("Value for 'minValue' variable must not be greater than value for 'maxValue'" +
          " variable in 'integer range' rule");
  }

  @Override
  protected String getDefaultMessage() {
    String messagePart;
    // The key suffix depends on which bound is absent. With no minValue, maxValue 100 and
    // allowMaxEqual true this picks "maxequal". When both bounds are set the equal flags are
    // ignored and "between" is used.
    if (minValue == null && !allowMaxEqual)
      messagePart = "max";
    else if (minValue == null && allowMaxEqual)
      messagePart = "maxequal";
    else if (maxValue == null && !allowMinEqual)
      messagePart = "min";
    else if (maxValue == null && allowMinEqual)
      messagePart = "minequal";
    else
      messagePart = "between";
    return VALIDATION_MSG_PREFIX + getName() + "." + messagePart + VALIDATION_MSG_SUFFIX;
  }

  @Override
  protected List<MessageArgument> getMessageArgs(ValidationContext ctx) {
    List<MessageArgument> args = super.getMessageArgs(ctx);
    // Each argument takes the next free index, so after n parent arguments minValue gets index n
    // and maxValue n+1; an unset bound is rendered as the text "null".
    args.add(new MessageArgument(args.size(), String.valueOf(minValue)));
    args.add(new MessageArgument(args.size(), String.valueOf(maxValue)));
    return args;
  }

  @Override
  public String getCssClass(Object command) {
    return cssClass;
  }

  @Override
  public Map<String, String> getConfigMap() {
    Map<String, String> config = new HashMap<String, String>();
    // A bound's key and its equal flag appear only when that bound is set, so the client sees no
    // limit on the missing side.
    if (minValue != null) {
      config.put("min", minValue.toString());
      config.put("allowMin", Boolean.toString(allowMinEqual));
    }
    if (maxValue != null) {
      config.put("max", maxValue.toString());
      config.put("allowMax", Boolean.toString(allowMaxEqual));
    }
    return config;
  }

  @Override
  protected boolean validateValue(Object toValidate) {
    Long num;
    // Numbers are cut to a long, so 7.9 is checked as 7. Other objects are parsed from their
    // string form, and text such as "7.5" fails parsing and becomes a ValidationException rather
    // than a false result.
    if (toValidate instanceof Number)
      num = ((Number)toValidate).longValue();
    else {
      String stringValue = String.valueOf(toValidate);
      try {
        num = Long.parseLong(stringValue);
      } catch (NumberFormatException nfe) {
        throw new ValidationException("Integer range rule can validate only values convertable to integer type, " +
            "current value '" + toValidate + "' could not be converted!", nfe);
      }
    }
    if (minValue != null) {
      // A value equal to minValue returns true at once unless it also equals maxValue. With min 1,
      // max 10 and allowMaxEqual false, the value 10 gets past this block and is then rejected
      // below because 10 >= 10.
      if ((!allowMinEqual && num <= minValue) || (allowMinEqual && num < minValue))
        return false;
      else if (num.equals(minValue) && !num.equals(maxValue))
        return true;
    }
    if (maxValue != null) {
      if ((!allowMaxEqual && num >= maxValue) || (allowMaxEqual && num > maxValue))
        return false;
      else if (num.equals(maxValue))
        return true;
    }
    return true;
  }
}
