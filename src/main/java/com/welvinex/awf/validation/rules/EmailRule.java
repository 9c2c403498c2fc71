/*
 * Checks a value against one case-insensitive regular expression for an email address; the whole
 * input must match, and the rule supplies no client config.
 */
package com.welvinex.awf.validation.rules;

import com.welvinex.awf.validation.JavaScriptRule;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checks, if an email address is valid.
 */
public class EmailRule extends AbstractOptionalRule implements JavaScriptRule {
    private static final String EMAIL_RULE = "email";
    
    private static final String PREFIX = "(?i)^";
    private static final String SUFFIX = "$";
    private static final String LOCAL_PART_ALLOWED_SPECIAL_CHARACTERS = "!\\#\\$%&'\\*+\\-/=\\?^_`\\{|\\}~\\.";
    private static final String LOCAL_PART_ALLOWED_CHARACTERS = "[a-z0-9" + LOCAL_PART_ALLOWED_SPECIAL_CHARACTERS + "]";
    private static final String LOCAL_PART_DOES_NOT_START_WITH = "(?!^\\.)";
    private static final String LOCAL_PART_DOES_NOT_END_WITH = "(?!\\.@)";
    private static final String LOCAL_PART_DISALLOWED_PATTERNS = "(?!\\.\\.)";
    /**
     * Rejects a leading dot, then repeats single allowed characters. After each one, lookaheads
     * forbid two dots or a dot before '@', so "a..b@x" and "a.@x" fail while "a.b@x" passes.
     */
    @SuppressWarnings("checkstyle:ConstantName")
    protected static final String LOCAL_PART = LOCAL_PART_DOES_NOT_START_WITH + "("
            + LOCAL_PART_ALLOWED_CHARACTERS + LOCAL_PART_DISALLOWED_PATTERNS + LOCAL_PART_DOES_NOT_END_WITH
            + ")+";
    /**
     * Letters, digits, hyphens and dots in any order, so a domain such as "x" or "a..b" matches.
     */
    private static final String DOMAIN_PART = "[a-z0-9-\\.]+";
    private static final String EMAIL_ADDRESS = LOCAL_PART + "@" + DOMAIN_PART;

    private final Pattern pattern = Pattern.compile(PREFIX + EMAIL_ADDRESS + SUFFIX);
    
    /**
     * {@inheritDoc}
     */
    public String getCssClass(final Object command) {
        return EMAIL_RULE;
    }

    /**
     * {@inheritDoc}
     */
    public Map<String, String> getConfigMap() {
        return null;
    }

    @Override
    protected boolean validateValue(final Object toValidate) {
        // The value is cast to CharSequence, so a non-text value throws ClassCastException rather
        // than failing validation.
        final Matcher matcher = this.pattern.matcher((CharSequence) toValidate);
        return matcher.matches();
    }
}
