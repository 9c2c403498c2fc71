package com.welvinex.awf.web.vc;

import com.welvinex.awf.validation.JavaScriptRule;
import com.welvinex.awf.validation.ValidationRule;
import com.welvinex.awf.validation.spring.BeanValidator;

import jakarta.servlet.jsp.PageContext;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.springframework.util.Assert;
import org.springframework.util.ClassUtils;

import tools.jackson.core.JacksonException;
import tools.jackson.databind.json.JsonMapper;

/**
 * Uses page scoped form bean and Spring BeanValidator to configure client side validation.
 */
public class ClientSideFieldConfig {

	/**
	 * Type check result for String properties.
	 */
	public static final String STRING_CLASS = "string";

	/**
	 * Type check result for Date properties.
	 */
	public static final String DATE_CLASS = "date";

	/**
	 * Type check result for float properties.
	 */
	public static final String FLOAT_CLASS = "number";

	/**
	 * Type check result for double properties.
	 */
	public static final String DOUBLE_CLASS = "number";

	/**
	 * Type check result for long properties.
	 */
	public static final String LONG_CLASS = "long";

	/**
	 * Type check result for int properties.
	 */
	public static final String INT_CLASS = "integer";

	/**
	 * Type check result for BigDecimal properties.
	 */
	public static final String BIG_DECIMAL_CLASS = "big_decimal";

	/**
	 * Type check result for Boolean properties.
	 */
	public static final String BOOLEAN_CLASS = "boolean";

	/**
	 * Field name to use.
	 */
	private final String fieldName;

	/**
	 * Page context.
	 */
	private final PageContext pageContext;

	/**
	 * Validator instance found in page scope.
	 */
	private BeanValidator validator;

	/**
	 * Flag to indicate whether the configuration is enabled.
	 */
	private boolean enabled = true;

	/**
	 * Form bean.
	 */
	private Object command;

	/**
	 * Scoped validator bean name.
	 */
	private final String validatorKey;

	public ClientSideFieldConfig(PageContext pageContext, String commandName, String fieldName) {
		this(pageContext, commandName, fieldName, "CLIENT_VALIDATOR");
	}

	/**
	 * A missing command fails here. A missing validator only disables the config, and both outputs
	 * are then empty strings.
	 */
	public ClientSideFieldConfig(PageContext pageContext, String commandName, String fieldName, String validatorKey) {
		Assert.notNull(pageContext, "'pageContext' not set.");
		Assert.hasText(commandName, "'commandName' not set");
		Assert.hasText(fieldName, "'fieldName' not set");

		this.pageContext = pageContext;
		this.fieldName = fieldName;
		this.validatorKey = validatorKey;

		init(commandName);
	}

	/**
	 * Resolve the binding context and scoped validator
	 * 
	 * @param commandName
	 */
	private void init(String commandName) {
		command = pageContext.findAttribute(commandName);
		Assert.notNull(command, "Unable to find command in page context. Command name: " + commandName);

		validator = (BeanValidator) pageContext.findAttribute(validatorKey);
		enabled = validator != null;
	}

	/**
	 * Get CSS classes corresponding to the validation rules.
	 * 
	 * @return CSS classes used for validation
	 */
	public String getCssClass() {
		StringBuilder buf = new StringBuilder();
		if (enabled) {
			String typeRule = getTypeCheck();
			buf.append(typeRule);

			List<JavaScriptRule> rules = getPropertyRules();
			for (JavaScriptRule rule : rules) {
				// Whole classes are compared, so "max" is still appended after "maxlength".
				if ((" " + buf + " ").indexOf(" " + rule.getCssClass(this.command) + " ") == -1) {
					buf.append(" ").append(rule.getCssClass(this.command));
				}
			}

		}
		// The trim removes the leading space when the type check is "".
		return buf.toString().trim();
	}

	/**
	 * Get the validation configuration of the field as JSON.
	 * 
	 * @return JSON map of validation rules and their configuration
	 */
	public String getFieldConfig() {
		StringBuilder buf = new StringBuilder();
		if (enabled) {
			Map<String, Object> fieldConfigMap = new LinkedHashMap<String, Object>();
			String typeRule = getTypeCheck();
			// Only a non-blank type check becomes a key, mapped to true.
			if (null != typeRule && !"".equalsIgnoreCase(typeRule.trim())) {
				fieldConfigMap.put(typeRule, true);
			}

			List<JavaScriptRule> rules = getPropertyRules();
			for (JavaScriptRule rule : rules) {
				String ruleName = rule.getCssClass(this.command);
				Map<String, String> ruleConfigMap = rule.getConfigMap();

				if (null != ruleConfigMap && !ruleConfigMap.isEmpty()) {
					// Rules sharing a CSS class collapse into one key. Blank values in the new
					// config are filled from the earlier config, and then the new config replaces
					// it. For example, an earlier {min:"1"} followed by {max:"5"} gives {max:"5",
					// min:"1"}.
					mergeOldConfigIntoNew(fieldConfigMap, ruleConfigMap, ruleName);
					fieldConfigMap.put(ruleName, ruleConfigMap);
				} else {
					// A later rule without config replaces any earlier config for that class with
					// true.
					fieldConfigMap.put(ruleName, true);
				}
			}

			try {
				JsonMapper mapper = JsonMapper.builder().build();
				buf.append(mapper.writeValueAsString(fieldConfigMap));
			} catch (JacksonException e) {
				throw new RuntimeException("Failed to convert data to JSON.", e);
			}
		}
		return buf.toString();
	}

	/**
	 * Copy entries of an earlier config for the same rule into the new config where the new one has no value.
	 */
	private void mergeOldConfigIntoNew(Map<String, Object> fieldConfigMap, Map<String, String> ruleConfigMap, String ruleName) {
		if (ClassUtils.isAssignableValue(Map.class, fieldConfigMap.get(ruleName)) && null != fieldConfigMap.get(ruleName)) {
			Map<String, String> oldConfig = (Map<String, String>) fieldConfigMap.get(ruleName);
			for (Map.Entry<String, String> entry : oldConfig.entrySet()) {
				String oldConfigItem = ruleConfigMap.get(entry.getKey());
				// Only keys missing from the new config or blank there are taken from the old one.
				if (null == oldConfigItem || oldConfigItem.trim().isEmpty()) {
					ruleConfigMap.put(entry.getKey(), entry.getValue());
				}
			}
		}
	}

	/**
	 * Get property specific rules.
	 * 
	 * @return Collection of property rules
	 */
	private List<JavaScriptRule> getPropertyRules() {
		List<JavaScriptRule> propertyRules = new ArrayList<JavaScriptRule>();
		// Rules that are not JavaScriptRule instances have no client-side form and are left out.
		for (ValidationRule rule : this.validator.getValidator().getRules(this.fieldName)) {
			if (rule instanceof JavaScriptRule) {
				propertyRules.add((JavaScriptRule) rule);
			}
		}
		return propertyRules;
	}

	/**
	 * Determine type check based on return type of property specified by fieldName.
	 * 
	 * @return Type check CSS class
	 */
	protected String getTypeCheck() {
		// Double and Float both map to "number". Primitive boolean, short and byte match none of
		// the branches and give "".
		Class<?> fieldType = getFieldType();
		if (fieldType == null) {
			return "";
		} else if (fieldType.equals(Integer.class) || fieldType.equals(int.class)) {
			return INT_CLASS;
		} else if (fieldType.equals(Long.class) || fieldType.equals(long.class)) {
			return LONG_CLASS;
		} else if (fieldType.equals(Double.class) || fieldType.equals(double.class)) {
			return DOUBLE_CLASS;
		} else if (fieldType.equals(Float.class) || fieldType.equals(float.class)) {
			return FLOAT_CLASS;
		} else if (fieldType.equals(Date.class)) {
			return DATE_CLASS;
		} else if (fieldType.equals(String.class)) {
			return STRING_CLASS;
		} else if (fieldType.equals(BigDecimal.class)) {
			return BIG_DECIMAL_CLASS;
		} else if (fieldType.equals(Boolean.class)) {
			return BOOLEAN_CLASS;
		} else {
			return "";
		}
	}

	/**
	 * Get type of property.
	 * 
	 * @return Class
	 */
	protected Class<?> getFieldType() {
		try {
			return PropertyUtils.getPropertyType(this.command, this.fieldName);
		} catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
			// Reflection failures surface as TagException naming the field.
			throw new TagException("Error resolving property type for '" + this.fieldName + "'.", e);
		}
	}

}
