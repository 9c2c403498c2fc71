/*
 * Delegates validation and rule lookup to another validator taken from a BeanValidator, so one
 * object's rules can be reused for a nested property. setValidator must be called before
 * validateInternal or either getRules method, since all of them use the stored validator.
 */
package com.welvinex.awf.validation.rules;

import com.welvinex.awf.validation.ValidationContext;
import com.welvinex.awf.validation.ValidationRule;
import com.welvinex.awf.validation.ValidationRuleContainer;
import com.welvinex.awf.validation.Validator;
import com.welvinex.awf.validation.spring.BeanValidator;

import java.util.ArrayList;
import java.util.List;

import org.springframework.util.StringUtils;

public class ValidatorReferenceRule extends AbstractPropertyRule implements ValidationRuleContainer {
  private Validator validator;

  public void setValidator(BeanValidator beanValidator) {
    this.validator = beanValidator.getValidator();
  }

  @Override
  protected void validateInternal(ValidationContext ctx) {
    validator.validate(ctx);
  }

  @Override
  public List<ValidationRule> getRules() {
    return validator.getRules();
  }

  @Override
  public List<ValidationRule> getRules(String forProperty) {
    String[] pathElements = StringUtils.delimitedListToStringArray(forProperty, ".");
    String property = getProperty();
    // The first path segment is compared with this rule's property. With property "address",
    // "address.street" is looked up as "street" and "phone" yields an empty list. A path with no
    // dot keeps its whole text, since indexOf returns -1 and substring(0) copies it all.
    if (property != null && !property.equals(pathElements[0])) {
      return new ArrayList<ValidationRule>();
    } else {
      // Without a property of its own, the rule passes the full path on unchanged.
      if (property == null)
        property = forProperty;
      else
        property = forProperty.substring(forProperty.indexOf('.') + 1);
    }
    return validator.getRules(property);
  }
}
