/*
 * Tests the property rules one by one, their configuration checks, the compare rules' message
 * arguments, Validator with ApplicationContextMessageResources, and rule lookup through nested
 * properties. init gives a rule a name and points it at Holder's "value". check validates one
 * Holder in a fresh ValidationContext and returns the message key of the first error, or null. The
 * expected keys follow "validation.<name>.message", with a bound part such as ".between" or ".max"
 * for range rules.
 */
package com.welvinex.awf.validation.rules;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvinex.awf.validation.ValidationContext;
import com.welvinex.awf.validation.ValidationError;
import com.welvinex.awf.validation.ValidationException;
import com.welvinex.awf.validation.Validator;
import com.welvinex.awf.validation.spring.ApplicationContextMessageResources;
import com.welvinex.awf.validation.spring.BeanValidator;

import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.springframework.context.support.StaticApplicationContext;

class RulesTest {

    public static class Holder {
        public Object value;
        public Object other;

        Holder(Object value, Object other) {
            this.value = value;
            this.other = other;
        }
    }

    /**
     * Name and property must be set before init(); a rule without them fails in init, as the
     * configuration test shows.
     */
    private static <T extends AbstractPropertyRule> T init(T rule, String name) {
        rule.setName(name);
        rule.setProperty("value");
        rule.init();
        return rule;
    }

    /** Returns the message key of the rule's error for the value, null when the value passes. */
    private static String check(AbstractPropertyRule rule, Object value, Object other) {
        // The message resources echo the key, so any localized label equals its key.
        ValidationContext ctx = new ValidationContext(new Holder(value, other), (key, args, locale) -> key, Locale.ENGLISH);
        rule.validate(ctx);
        // Only the first error is examined; null means the value passed.
        return ctx.hasErrors() ? ctx.getAllErrors().get(0).getErrorMessage().getMessageKey() : null;
    }

    private static String check(AbstractPropertyRule rule, Object value) {
        return check(rule, value, null);
    }

    @Test
    void simpleRulesPassAndFail() {
        RequiredRule required = init(new RequiredRule(), "required");
        assertNull(check(required, "x"));
        // A single space passes: only an empty string and null fail the required rule.
        assertNull(check(required, " "));
        assertEquals("validation.required.message", check(required, ""));
        assertEquals("validation.required.message", check(required, null));

        NoSpacesRule noSpaces = init(new NoSpacesRule(), "noSpaces");
        assertNull(check(noSpaces, "ab"));
        // null passes noSpaces, and later email too, while boolean and multiSelect reject it.
        assertNull(check(noSpaces, null));
        assertEquals("validation.noSpaces.message", check(noSpaces, "a b"));
        // A tab counts as whitespace, just like a space.
        assertEquals("validation.noSpaces.message", check(noSpaces, "a\tb"));

        MultiSelectRequiredRule multiSelect = init(new MultiSelectRequiredRule(), "multiSelect");
        assertNull(check(multiSelect, new String[] {"a"}));
        assertEquals("validation.multiSelect.message", check(multiSelect, new String[0]));
        // Exactly one selected entry passes; none and two both fail.
        assertEquals("validation.multiSelect.message", check(multiSelect, new String[] {"a", "b"}));
        assertEquals("validation.multiSelect.message", check(multiSelect, null));

        // The expected value must be set before init; without it init throws.
        BooleanRule bool = new BooleanRule();
        bool.setExpectedValue(true);
        init(bool, "boolean");
        assertNull(check(bool, true));
        assertEquals("validation.boolean.message", check(bool, false));
        assertEquals("validation.boolean.message", check(bool, null));

        EmailRule email = init(new EmailRule(), "email");
        assertNull(check(email, "a.b+c@example.org"));
        assertNull(check(email, null));
        // A leading dot, two dots in a row and a dot before the @ all fail, while a dotted local
        // part with "+" passes.
        assertEquals("validation.email.message", check(email, ".a@example.org"));
        assertEquals("validation.email.message", check(email, "a..b@example.org"));
        assertEquals("validation.email.message", check(email, "a.@example.org"));

        RegexRule regex = new RegexRule();
        regex.setRegex("[a-z]+");
        init(regex, "regex");
        assertNull(check(regex, "abc"));
        assertEquals("validation.regex.message", check(regex, "abc1"));
        // A non-string value fails the regex rule with its message instead of throwing.
        assertEquals("validation.regex.message", check(regex, 12));
    }

    @Test
    void rangeRulesPassAndFailWithTheKeyOfTheirBounds() {
        LengthRule length = new LengthRule();
        length.setMin(2);
        length.setMax(4);
        init(length, "length");
        // With bounds 2 to 4, length 4 passes, while 1 and 5 fail under the ".between" key.
        assertNull(check(length, "abcd"));
        assertEquals("validation.length.between.message", check(length, "a"));
        assertEquals("validation.length.between.message", check(length, "abcde"));

        NumberRangeRule range = new NumberRangeRule();
        range.setMinValue(1L);
        range.setMaxValue(10L);
        range.setAllowMaxEqual(false);
        init(range, "numRange");
        // With the max excluded, 1 (the min) passes and the string "9" is read as a number, while
        // 0 and 10 fail.
        assertNull(check(range, 1));
        assertNull(check(range, "9"));
        assertEquals("validation.numRange.between.message", check(range, 0));
        assertEquals("validation.numRange.between.message", check(range, 10));

        EqualRule equal = new EqualRule();
        equal.setValue(1L);
        init(equal, "equal");
        // Integer 1 equals the Long 1 set on the rule; the string "2" fails.
        assertNull(check(equal, 1));
        assertEquals("validation.equal.message", check(equal, "2"));

        FileSizeRule maxSize = new FileSizeRule();
        maxSize.setMaxInKilobytes(1);
        init(maxSize, "fileSize");
        // 1 KB is 1024 bytes: 1024 passes, 1025 fails under ".max".
        assertNull(check(maxSize, new byte[1024]));
        assertEquals("validation.fileSize.max.message", check(maxSize, new byte[1025]));
        FileSizeRule notEmpty = new FileSizeRule();
        // allowEmpty false alone is enough configuration for init; a zero-length array fails under
        // ".notEmpty".
        notEmpty.setAllowEmpty(false);
        init(notEmpty, "fileSize");
        assertEquals("validation.fileSize.notEmpty.message", check(notEmpty, new byte[0]));

        DateRule date = new DateRule();
        // Dates are in day.month.year form. Both bounds are inclusive, and a Date and a Calendar
        // are both accepted; GregorianCalendar months count from 0, so (2020, 11, 31) is 31
        // December.
        date.setMinDate("01.01.2020");
        date.setMaxDate("31.12.2020");
        init(date, "date");
        assertNull(check(date, new GregorianCalendar(2020, 0, 1).getTime()));
        assertNull(check(date, new GregorianCalendar(2020, 11, 31)));
        assertEquals("validation.date.between.message", check(date, new GregorianCalendar(2021, 0, 1).getTime()));

        TimeRule time = new TimeRule();
        time.setMinTime("09:00");
        time.setMaxTime("17:00");
        init(time, "time");
        // Both time bounds are inclusive: 09:00 and 17:00 pass, while 08:59 and 17:01 fail.
        assertNull(check(time, "09:00"));
        assertNull(check(time, "17:00"));
        assertEquals("validation.time.between.message", check(time, "08:59"));
        assertEquals("validation.time.between.message", check(time, "17:01"));
    }

    @Test
    void rulesRejectIncompleteConfigurationAndValuesOfTheWrongType() {
        // A rule with neither name nor property throws IllegalArgumentException; missing
        // rule-specific settings throw ValidationException in init.
        assertThrows(IllegalArgumentException.class, () -> new RequiredRule().init());
        assertThrows(ValidationException.class, () -> init(new LengthRule(), "length"));
        assertThrows(ValidationException.class, () -> init(new DateRule(), "date"));
        assertThrows(ValidationException.class, () -> init(new BooleanRule(), "boolean"));
        assertThrows(ValidationException.class, () -> init(new FileSizeRule(), "fileSize"));
        NumberRangeRule range = new NumberRangeRule();
        range.setMinValue(5L);
        range.setMaxValue(1L);
        // A min above the max is rejected in init.
        assertThrows(ValidationException.class, () -> init(range, "numRange"));
        RegexRule regex = new RegexRule();
        // An unclosed character class does not compile, so init rejects the pattern.
        regex.setRegex("[a-");
        assertThrows(ValidationException.class, () -> init(regex, "regex"));

        LengthRule length = new LengthRule();
        length.setMax(1);
        // A length rule given an Integer throws rather than reporting an error.
        assertThrows(ValidationException.class, () -> check(init(length, "length"), 5));
        // The same range object is reinitialized with valid bounds, so only the non-numeric "x"
        // causes the exception.
        range.setMinValue(1L);
        range.setMaxValue(5L);
        assertThrows(ValidationException.class, () -> check(init(range, "numRange"), "x"));
        assertThrows(ValidationException.class, () -> check(init(new NoSpacesRule(), "noSpaces"), 5));
    }

    @Test
    void compareRulesCheckTheOtherPropertyAndNameItInTheArguments() {
        EqualPropertyRule equal = new EqualPropertyRule();
        equal.setCompareProperty("other");
        init(equal, "equalProperty");
        assertNull(check(equal, "a", "a"));
        // Two nulls count as equal.
        assertNull(check(equal, null, null));
        assertEquals("validation.equalProperty.message", check(equal, "a", "b"));

        NotEqualPropertyRule notEqual = new NotEqualPropertyRule();
        notEqual.setCompareProperty("other");
        init(notEqual, "notEqualProperty");
        assertNull(check(notEqual, "a", "b"));
        assertEquals("validation.notEqualProperty.message", check(notEqual, "a", "a"));

        // The "#" prefix shows which arguments were localized. The expected order is the rule
        // name, the localized label of the property, the property name, the compare property and
        // its localized label.
        ValidationContext ctx = new ValidationContext(new Holder("a", "b"), (key, args, locale) -> "#" + key, Locale.ENGLISH);
        equal.validate(ctx);
        assertArrayEquals(new Object[] {"equalProperty", "#value", "value", "other", "#other"},
                ctx.getAllErrors().get(0).getErrorMessage().getArguments());
    }

    @Test
    void validatorBuiltInCodeResolvesArgumentsThroughApplicationContextMessageResources() {
        StaticApplicationContext appCtx = new StaticApplicationContext();
        // Only "value" has a message, so the label resolves to "Value".
        appCtx.getStaticMessageSource().addMessage("value", Locale.ENGLISH, "Value");
        appCtx.refresh();
        ApplicationContextMessageResources messageResources = new ApplicationContextMessageResources();
        messageResources.setApplicationContext(appCtx);
        RegexRule regex = new RegexRule();
        // "a" does not match, giving one error on "value".
        regex.setRegex("[<>]+");
        Validator validator = new Validator();
        validator.addRule(init(regex, "regex"));
        ValidationContext ctx = new ValidationContext(new Holder("a", null), messageResources, Locale.ENGLISH);

        validator.validate(ctx);

        List<ValidationError> errors = ctx.getFieldErrors("value");
        assertEquals(1, errors.size());
        // the label is localized, the regex argument HTML-escaped
        assertArrayEquals(new Object[] {"regex", "Value", "value", "[&lt;&gt;]+"}, errors.get(0).getErrorMessage().getArguments());
        // A key with no message comes back wrapped as "???missing???".
        assertEquals("???missing???", ctx.localizeMessage("missing", null));
    }

    @Test
    void containersFindTheRulesOfNestedProperties() {
        // The same rule goes into the container and into the validator behind the reference rule,
        // so both paths must find that instance.
        RequiredRule city = new RequiredRule();
        city.setName("required");
        city.setProperty("city");
        ContainerRule address = new ContainerRule();
        address.setProperty("address");
        address.addRule(city);
        Validator addressValidator = new Validator();
        addressValidator.addRule(city);
        BeanValidator beanValidator = new BeanValidator();
        beanValidator.setValidator(addressValidator);
        ValidatorReferenceRule billing = new ValidatorReferenceRule();
        billing.setProperty("billing");
        billing.setValidator(beanValidator);
        Validator validator = new Validator();
        validator.addRule(address);
        validator.addRule(billing);
        validator.addRule(new RequiredRule()); // a rule without a property is skipped

        // getRules follows the dotted path: "address" leads into the container's rules and
        // "billing" into the referenced validator's rules. "billing" on its own and the unknown
        // "other" give no rules.
        assertEquals(List.of(city), validator.getRules("address.city"));
        assertEquals(List.of(city), validator.getRules("billing.city"));
        assertTrue(validator.getRules("billing").isEmpty());
        assertTrue(validator.getRules("other.city").isEmpty());
    }
}
