/*
 * Base class for rules bound to one property of the object on top of the validation context. When
 * a property is set, validate resolves it through a NestedPropertyResolver, pushes its value,
 * extends the nested path, runs validateInternal, and then pops both. Subclasses therefore read
 * the property value through ctx.get(), and errors are recorded under the property's path. Message
 * arguments gain that path after the rule name and label.
 */
package com.welvinex.awf.validation.rules;

import com.welvinex.awf.validation.MessageArgument;
import com.welvinex.awf.validation.PropertyValidationRule;
import com.welvinex.awf.validation.ValidationContext;
import com.welvinex.awf.validation.ValidationException;

import java.util.List;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Base class for property based validation rules.
 *
 */
public abstract class AbstractPropertyRule extends AbstractRule implements PropertyValidationRule, ApplicationContextAware {

    private String property;

    private NestedPropertyResolver nestedPropertyResolver = new DefaultNestedPropertyResolver();

    public void setProperty(String property) {
        this.property = property;
    }

    public void setNestedPropertyResolver(NestedPropertyResolver nestedPropertyResolver) {
        this.nestedPropertyResolver = nestedPropertyResolver;
    }

    public NestedPropertyResolver getNestedPropertyResolver() {
        return nestedPropertyResolver;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        // A single NestedPropertyResolver bean in the Spring context replaces the default
        // resolver. With no such bean the default stays, and two or more make this throw
        // ValidationException.
        Map<String, NestedPropertyResolver> resolverMap = applicationContext.getBeansOfType(NestedPropertyResolver.class);
        if (resolverMap.size() > 1) {
            throw new ValidationException("More than one NestedPropertyResolver defined.");
        }
        if (resolverMap.size() == 1) {
            nestedPropertyResolver = resolverMap.values().iterator().next();
        }
    }

    @Override
    public String getProperty() {
        return property;
    }

    @Override
    protected List<MessageArgument> getMessageArgs(ValidationContext ctx) {
        List<MessageArgument> args = super.getMessageArgs(ctx);
        // args.size() is the next free index. With the base arguments at 0 and 1, the path becomes
        // argument 2.
        args.add(new MessageArgument(args.size(), ctx.getNestedPath(false)));
        return args;
    }

    @Override
    public final void validate(ValidationContext ctx) {

        // Only change nesting tree if property is specified, so rules can also validate the current object directly
        if (property != null) {
            Object toValidate = ctx.get();
            Object propertyValue = nestedPropertyResolver.getNestedProperty(toValidate, property);
            ctx.push(propertyValue);
            ctx.pushNestedPath(property);
        }

        validateInternal(ctx);

        // Undoing the pushes in reverse order gives the caller back the same value stack and
        // nested path, which sibling rules in a container rely on.
        if (property != null) {
            ctx.popNestedPath();
            ctx.pop();
        }
    }

    /**
     * Validates this rule. If this rule is invalid, errors will be recorded in the context.
     *
     * @param ctx the currently executing validation context
     */
    protected abstract void validateInternal(ValidationContext ctx);
}
