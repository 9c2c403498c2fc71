/*
 * Checks a property against a sibling property of the same parent object and leaves the comparison
 * itself to doValidate. It runs inside AbstractPropertyRule.validate, so the property value is on
 * top of the context stack and the parent object sits one level below it. Error messages gain two
 * more arguments: the compare property's path and its label key.
 */
package com.welvinex.awf.validation.rules;

import com.welvinex.awf.validation.ErrorMessage;
import com.welvinex.awf.validation.MessageArgument;
import com.welvinex.awf.validation.ValidationContext;

import java.util.List;

import org.springframework.util.Assert;

/**
 * Comparative Rule allows comparison of values within the same object.
 * This comparison is done by providing additional property in addition
 * to the property to be validated.
 *
 */
public abstract class AbstractCompareRule extends AbstractPropertyRule {

    private String compareProperty;

    public void setCompareProperty(String compareProperty) {
        this.compareProperty = compareProperty;
    }

    protected String getCompareProperty() {
        return compareProperty;
    }

    @Override
    protected void onInit() {
        Assert.notNull(getProperty(), "Property is mandatory");
        Assert.notNull(compareProperty, "Compared property is mandatory");
    }

    @Override
    protected List<MessageArgument> getMessageArgs(ValidationContext ctx) {


        // The nested path is switched to the compare property so that its path and label are built
        // as if it were being validated. It is then set back to getProperty(), so the outer
        // popNestedPath still balances. With path "order.total." and compareProperty "limit", the
        // added path argument is "order.limit".
        List<MessageArgument> args = super.getMessageArgs(ctx);

        ctx.popNestedPath();
        ctx.pushNestedPath(compareProperty);
        args.add(new MessageArgument(args.size(), ctx.getNestedPath(false)));

        StringBuilder buf = new StringBuilder();
        if (ctx.getLabelBase() != null) {
            buf.append(ctx.getLabelBase()).append(".");
        }
        buf.append(ctx.getNestedPath(false));
        MessageArgument comparePropertyLabel = new MessageArgument(args.size());
        comparePropertyLabel.setKey(buf.toString());
        args.add(comparePropertyLabel);

        ctx.popNestedPath();
        ctx.pushNestedPath(getProperty());

        return args;
    }

    @Override
    protected void validateInternal(ValidationContext ctx) {

        // Level 1 is the parent object because validate pushed the property value on top of it.
        Object validatedObject = ctx.get(1);
        Object propertyValue = getNestedPropertyResolver().getNestedProperty(validatedObject, compareProperty);
        Object toValidate = ctx.get();

        if (!doValidate(toValidate, propertyValue)) {
            ErrorMessage errorMessage = createErrorMessage(ctx);
            ctx.error(this, errorMessage);
        }
    }

    protected abstract boolean doValidate(Object toValidate, Object propertyValue);
}
