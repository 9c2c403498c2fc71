/*
 * Adapts a framework validator to Spring's Validator contract. validate builds a ValidationContext
 * from the target, the message resources and the thread's locale, then runs the wrapped validator.
 * It then copies each collected error into Spring's Errors, passing the key and arguments through
 * for Spring to resolve. The wrapped validator is required at initialization, and message
 * resources fall back to the application context.
 */
package com.welvinex.awf.validation.spring;

import com.welvinex.awf.validation.ErrorMessage;
import com.welvinex.awf.validation.MessageResources;
import com.welvinex.awf.validation.ValidationContext;
import com.welvinex.awf.validation.ValidationError;

import java.util.List;
import java.util.Locale;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.util.Assert;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

/**
 * Spring Validator implementation.
 */
public class BeanValidator implements Validator, ApplicationContextAware, InitializingBean {

    private com.welvinex.awf.validation.Validator validator;
    private MessageResources messageResources;

    public BeanValidator() {}

    public void setValidator(com.welvinex.awf.validation.Validator validator) {
        this.validator = validator;
    }

    public com.welvinex.awf.validation.Validator getValidator() {
        return validator;
    }

    public void setMessageResources(MessageResources messageResources) {
        this.messageResources = messageResources;
    }

    public MessageResources getMessageResources() {
        return messageResources;
    }

    /**
     * @see InitializingBean#afterPropertiesSet()
     */
    public void afterPropertiesSet() throws Exception {
        // Runs after property injection, so a missing validator fails at container startup rather
        // than on the first validate call.
        Assert.notNull(validator, "Validator is mandatory");
    }

    /**
     * @see ApplicationContextAware#setApplicationContext(org.springframework.context.ApplicationContext)
     */
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        // Only fills a default: Spring calls this after property setters, so explicitly injected
        // message resources are already set and kept.
        if ( messageResources == null ) {
            ApplicationContextMessageResources mr = new ApplicationContextMessageResources();
            mr.setApplicationContext(applicationContext);
            messageResources = mr;
        }
    }

    /**
     * @see Validator#supports(Class)
     */
    public boolean supports(Class<?> clazz) {
        // Accepts every class; whether the wrapped validator can handle the object is not checked
        // here.
        return true;
    }

    /**
     * @see org.springframework.validation.Validator#validate(Object, org.springframework.validation.Errors)
     */
    public void validate(Object toValidate, Errors springErrors) {

        Locale locale = getLocale();
        ValidationContext ctx = new ValidationContext(toValidate, messageResources, locale);
        // ValidatorParser stores a null label base when the validator element has no labelBase
        // attribute.
        ctx.setLabelBase(validator.getLabelBase());

        validator.validate(ctx);

        if ( ctx.hasErrors() ) {
            List<ValidationError> errors = ctx.getAllErrors();
            for ( ValidationError error : errors ) {

                ErrorMessage msg = error.getErrorMessage();

                // A non-null field property makes a field error whose default text is the
                // unresolved marker, so an unknown key "required" shows as "???required???".
                if ( error.getFieldProperty() != null ) {

                    springErrors.rejectValue(
                        error.getFieldProperty(),
                        msg.getMessageKey(),
                        msg.getArguments(),
                        ApplicationContextMessageResources.UNDEFINED_KEY + msg.getMessageKey() + ApplicationContextMessageResources.UNDEFINED_KEY
                    );

                } else {

                    // Errors without a field property become object-level errors, with an empty
                    // string rather than the marker as default text.
                    springErrors.reject(
                            msg.getMessageKey(),
                            msg.getArguments(),
                            ""
                    );
                }
            }
        }
    }

    /**
     * Reads the locale Spring bound to the current thread; overriding it changes the locale handed
     * to the validation context.
     */
    protected Locale getLocale() {
        return LocaleContextHolder.getLocale();
    }
}
