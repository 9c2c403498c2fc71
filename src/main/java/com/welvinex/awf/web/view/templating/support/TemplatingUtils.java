package com.welvinex.awf.web.view.templating.support;

import com.welvinex.awf.web.view.templating.Attribute;
import com.welvinex.awf.web.view.templating.ProcessingContext;
import com.welvinex.awf.web.view.templating.ProcessingException;

import java.util.Locale;
import java.util.Map;

import org.apache.taglibs.standard.lang.jstl.ELEvaluator;
import org.apache.taglibs.standard.lang.jstl.ELException;
import org.springframework.beans.BeanUtils;
import org.springframework.util.ClassUtils;
import org.springframework.util.StringUtils;

/**
 * Static helpers of the templating code: JSTL expression evaluation over a processing context,
 * attribute naming, class instantiation and string tokenizing.
 */
public final class TemplatingUtils {

    /** Evaluates "${...}" expressions with the JSTL expression language; variables come from the processing context. */
    private static final ELEvaluator EVALUATOR = new ELEvaluator(new TemplatingVariableResolver());

    private TemplatingUtils() {
    }

    /**
     * Evaluates the expressions in the given string and coerces the result to the expected type;
     * null in gives null out.
     */
    public static <T> T evaluateExpression(String expression, ProcessingContext processingCtx, Class<T> expectedType) {
        // A null expression returns before reaching the evaluator, so an absent optional attribute
        // gives null instead of failing.
        if (expression == null) {
            return null;
        }
        try {
            // The evaluator coerces the result to expectedType, so the cast holds; the two nulls
            // mean no function map and no default prefix.
            return expectedType.cast(EVALUATOR.evaluate(expression, processingCtx, expectedType, null, null));
        } catch (ELException e) {
            // Unchecked, and it carries the expression text so the failing expression can be
            // identified.
            throw new ProcessingException("Error evaluating expression '" + expression + "'.", e);
        }
    }

    /**
     * Evaluates a test expression; true only when it yields true.
     */
    public static boolean evaluateTestExpression(String test, ProcessingContext processingCtx) {
        // A null or false result gives false, for example when the test attribute is missing.
        return Boolean.TRUE.equals(evaluateExpression(test, processingCtx, Boolean.class));
    }

    /**
     * Puts the attribute into the map under its full name in the processing context.
     */
    public static void addAttribute(Map<String, Attribute> attributeMap, Attribute attribute, ProcessingContext processingCtx) {
        // Keyed by full name, so a later attribute with the same full name replaces an earlier
        // one.
        attributeMap.put(processingCtx.getFullAttributeName(attribute), attribute);
    }

    /**
     * Loads the class through the context class loader and creates it with its no-argument
     * constructor.
     */
    public static Object instantiateClass(String className) throws ClassNotFoundException {
        // Using the context class loader lets application classes be found; the class needs a
        // no-argument constructor.
        return BeanUtils.instantiateClass(ClassUtils.forName(className, ClassUtils.getDefaultClassLoader()));
    }

    /**
     * Tokens are trimmed and empty ones dropped, so "a, ,b" with "," gives [a, b].
     */
    public static String[] tokenizeToStringArray(String str, String delimiters) {
        return StringUtils.tokenizeToStringArray(str, delimiters);
    }

    public static String[] tokenizeToStringArray(String str, String delimiters, boolean trimTokens, boolean ignoreEmptyTokens) {
        return StringUtils.tokenizeToStringArray(str, delimiters, trimTokens, ignoreEmptyTokens);
    }

    /**
     * For example, "cs_CZ" gives language cs with country CZ.
     */
    public static Locale parseLocaleString(String localeString) {
        return StringUtils.parseLocaleString(localeString);
    }
}
