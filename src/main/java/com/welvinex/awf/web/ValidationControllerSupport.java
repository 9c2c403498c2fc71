package com.welvinex.awf.web;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.ui.ModelMap;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;
import org.springframework.web.bind.annotation.ModelAttribute;

/**
 * Controller super class for Controllers which support validation. Adds
 * functions to find the correct validator and expose it to the model.
 */
public abstract class ValidationControllerSupport extends ControllerSupport {

	private static final String VALIDATOR_SUFFIX = "Validator";
	private static final String CONTROLLER_SUFFIX = "Controller";

	private ApplicationContext applicationContext;
	private Validator validator = null;
	private volatile boolean validatorInitialized = false;

	/**
	 * Set the application context so we can look up the validator.
	 * @param applicationContext the application context.
	 */
	@Autowired
	public void setApplicationContext(ApplicationContext applicationContext) {
		this.applicationContext = applicationContext;
	}

	/**
	 * Gets the form validator. This will return <tt>null</tt> only if the
	 * controller doesn't need a validator.
	 * @return the validator, or <tt>null</tt> if there isn't one.
	 */
	protected Validator getValidator() {
		// The lookup is done once and cached, including a "no validator" result.
		if (validatorInitialized) {
			return validator;
		}
		// Convention: a bean named like OrderController gives "orderValidator".
		final String validatorName = getValidatorName();
		if (applicationContext.containsBean(validatorName)) {
			validator = (Validator) applicationContext.getBean(validatorName);
		}
		validatorInitialized = true;
		return validator;
	}

	/**
	 * Retrieves the form validator bean name.
	 * @return the validator name.
	 */
	protected String getValidatorName() {
		final Class<? extends ValidationControllerSupport> clazz = getClass();
		String className = clazz.getSimpleName();
		if (className.endsWith(CONTROLLER_SUFFIX)) {
			className = className.substring(0, className.length() - CONTROLLER_SUFFIX.length());
		}
		final char firstLetter = Character.toLowerCase(className.charAt(0));
		className = firstLetter + className.substring(1);
		return className + VALIDATOR_SUFFIX;
	}

	/**
	 * Validate the given object.
	 * @param target Object to validate.
	 * @param errors {@link Errors} object to register errors to.
	 */
	protected void validate(Object target, Errors errors) {
		// A controller without a matching validator bean skips validation silently.
		Validator val = getValidator();
		if (val == null) {
			return;
		}
		val.validate(target, errors);
	}

	/**
	 * Exposes the validator to the model of every request through this instance of controller.
	 * @param model Model.
	 */
	@ModelAttribute
	public void exposeValidator(ModelMap model) {
		model.addAttribute(WebUtils.CLIENT_VALIDATOR_ATTR, getValidator());
	}

}
