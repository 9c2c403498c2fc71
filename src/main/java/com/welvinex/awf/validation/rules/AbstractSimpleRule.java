/*
 * Checks the value on top of the context stack with doValidate. When it returns false, records one
 * error built from this rule's message key and arguments.
 */
package com.welvinex.awf.validation.rules;

import com.welvinex.awf.validation.ErrorMessage;
import com.welvinex.awf.validation.ValidationContext;

public abstract class AbstractSimpleRule extends AbstractPropertyRule {

    @Override
    protected void validateInternal(ValidationContext ctx) {

        Object toValidate = ctx.get();

        if (!doValidate(toValidate)) {
            ErrorMessage errorMessage = createErrorMessage(ctx);
            ctx.error(this, errorMessage);
        }
    }

    protected abstract boolean doValidate(Object toValidate);
}
