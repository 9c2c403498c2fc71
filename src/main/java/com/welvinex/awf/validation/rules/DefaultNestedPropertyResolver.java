package com.welvinex.awf.validation.rules;

import com.welvinex.awf.validation.ValidationException;

import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;

/**
 * A default implementation of a resolver for nested properties of a target object. Uses SpEL to parse an expression and
 * then gets the value of the expression from the target object.
 *
 */
public class DefaultNestedPropertyResolver implements NestedPropertyResolver {

    private final ExpressionParser parser;

    /**
     * Create a new instance of DefaultNestedPropertyResolver.
     */
    public DefaultNestedPropertyResolver() {
        // One parser is reused for every call; each call builds a fresh evaluation context over
        // its target.
        this.parser = new SpelExpressionParser();
    }

    public Object getNestedProperty(final Object target, final String property) {
        try {
            final StandardEvaluationContext context = new StandardEvaluationContext(target);
            // property is evaluated as a SpEL expression, not just a simple property path.
            return this.parser.parseExpression(property).getValue(context);
        } catch (final Exception e) {
            throw new ValidationException("Unable to get nested property '" + property + "' on object " + target, e);
        }
    }
}
