/*
 * Matches a value against a regular expression given as a string. The expression is compiled once
 * in onInit, so a syntax error surfaces as a ValidationException at setup rather than during
 * validation. The raw expression string also goes to client-side script through getConfigMap and
 * into error messages as an argument.
 */
package com.welvinex.awf.validation.rules;

import com.welvinex.awf.validation.JavaScriptRule;
import com.welvinex.awf.validation.MessageArgument;
import com.welvinex.awf.validation.ValidationContext;
import com.welvinex.awf.validation.ValidationException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class RegexRule extends AbstractOptionalRule implements JavaScriptRule {
  private static final String REGEX_RULE = "regex";

  private Pattern pattern;

  private String regex;

  private String cssClass = REGEX_RULE;

  public void setRegex(String regex) {
    this.regex = regex;
  }

  public void setCssClass(String cssClass) {
    this.cssClass = cssClass;
  }

  @Override
  protected void onInit() {
    try {
      pattern = Pattern.compile(regex);
    } catch (PatternSyntaxException pse) {
      throw new ValidationException("The regular expression given for the validator does not meet RE syntax requirements:" + regex,
        pse);
    }
  }

  @Override
  protected boolean validateValue(Object toValidate) {
    Object input = toValidate;
    // Numbers are matched on their toString form, so the Integer 42 is tested as "42"; any other
    // non-String type is refused with an exception.
    if (toValidate instanceof Number)
      input = toValidate.toString();
    if (!(input instanceof String)) {
      throw new ValidationException("regex rule can only validate String instances. Passed value is '" + toValidate + "'");
    }
    Matcher matcher = pattern.matcher((CharSequence) input);
    // matches() requires the whole input to fit, so "a+" accepts "aaa" but not "aab".
    return matcher.matches();
  }

  @Override
  public Map<String, String> getConfigMap() {
    Map<String, String> config = new HashMap<String, String>();
    config.put("regex", regex);

    return config;
  }

  @Override
  public String getCssClass(Object command) {
    return cssClass;
  }

  @Override
  protected List<MessageArgument> getMessageArgs(ValidationContext ctx) {
    List<MessageArgument> args = super.getMessageArgs(ctx);
    // The expression is appended at the next free index after the parent's arguments.
    args.add(new MessageArgument(args.size(), regex));
    return args;
  }
}
