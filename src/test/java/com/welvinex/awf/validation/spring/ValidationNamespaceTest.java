/*
 * Loads the validators declared in an XML file into a ValidationApplicationContext that hangs
 * below an empty static parent, and checks four things. It checks the errors the declared person
 * validator files for an invalid Person, and that a valid Person passes. It also checks which
 * beans the module makes visible in the parent, and that the namespace schema resolves from the
 * classpath for both URL schemes. Both contexts are shared by all tests: they are built once
 * before the first test and closed after the last.
 */
package com.welvinex.awf.validation.spring;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.welvinex.awf.validation.Person;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.xml.PluggableSchemaResolver;
import org.springframework.context.support.StaticApplicationContext;
import org.springframework.validation.BeanPropertyBindingResult;
import org.springframework.validation.Errors;
import org.springframework.validation.FieldError;

/**
 * Validators declared with the validation namespace, loaded in a ValidationApplicationContext.
 */
class ValidationNamespaceTest {

    /**
     * Refreshed before the module is attached, so the module gets a parent that is already
     * running; the export test reads beans back from it.
     */
    private static StaticApplicationContext parent;
    private static ValidationApplicationContext module;

    @BeforeAll
    static void load() {
        parent = new StaticApplicationContext();
        parent.refresh();
        // The parent is set before afterPropertiesSet, so the module knows its parent when it
        // starts; the export test expects the validators to be in the parent afterwards.
        module = new ValidationApplicationContext(new String[] {"classpath:com/welvinex/awf/validation/validation-context.xml"});
        module.setApplicationContext(parent);
        module.afterPropertiesSet();
    }

    @AfterAll
    static void close() {
        // Closed in the reverse order of creation, child before parent.
        module.close();
        parent.close();
    }

    @Test
    void declaredValidatorFilesErrorsWithCodesPathsAndArguments() {
        // Left unset are name and address city; the other values are each chosen to break one
        // rule, for example a six-digit zip against a maximum of five and "club" as the kind,
        // which makes company required.
        Person person = new Person();
        person.setEmail("bad");
        person.setPassword("a");
        person.setPassword2("b");
        person.getAddress().setZip("123456");
        person.setKind("club");
        BeanValidator validator = module.getBean("personValidator", BeanValidator.class);
        Errors errors = new BeanPropertyBindingResult(person, "person");

        validator.validate(person, errors);

        // Seven errors: name, email, password2, address.city, address.zip, billing.city and
        // company, one per broken rule.
        assertEquals(7, errors.getErrorCount());
        // The expected arguments run rule name, label, property path; rules that compare or limit
        // add their own values after these.
        assertError(errors, "name", "validation.required.message", "required", "Name", "name");
        assertEquals("validation.email.message", errors.getFieldError("email").getCode());
        assertError(errors, "password2", "validation.equalProperty.message",
                "equalProperty", "Password again", "password2", "password", "Password");
        // validator reference, with the path of the referring property
        assertError(errors, "address.city", "validation.required.message", "required", "City", "address.city");
        // The length rule appends null and its maximum of 5, which the six-digit zip exceeds by
        // one.
        assertError(errors, "address.zip", "validation.length.max.message",
                "length", "???address.zip???", "address.zip", null, 5);
        // container and conditional rule
        assertEquals("validation.required.message", errors.getFieldError("billing.city").getCode());
        assertEquals("validation.required.message", errors.getFieldError("company").getCode());
    }

    @Test
    void validBeanGetsNoErrorsAndLabelBasePrefixesLabels() {
        Person person = new Person();
        person.setName("Ann");
        person.setEmail("ann@example.org");
        person.setPassword("a");
        person.setPassword2("a");
        person.getAddress().setCity("Brno");
        person.getAddress().setZip("12345");
        person.getBilling().setCity("Brno");
        person.setKind("private");
        Errors errors = new BeanPropertyBindingResult(person, "person");
        // Every property that failed in the other test is set here; company stays empty because
        // kind "private" does not switch its rule on.
        module.getBean("personValidator", BeanValidator.class).validate(person, errors);
        assertFalse(errors.hasErrors());

        Person.Address address = new Person.Address();
        Errors addressErrors = new BeanPropertyBindingResult(address, "address");
        module.getBean("addressValidator", BeanValidator.class).validate(address, addressErrors);
        // Run on its own, the address validator gives the label "City" for the plain path "city",
        // the same label the person validator gave for "address.city".
        assertEquals("City", addressErrors.getFieldError("city").getArguments()[1]);
    }

    @Test
    void exportsOnlyBeanValidatorsToParent() {
        assertInstanceOf(BeanValidator.class, parent.getBean("personValidator"));
        assertInstanceOf(BeanValidator.class, parent.getBean("addressValidator"));
        // The inner Validator bean, under its class-qualified name, must stay inside the module.
        assertFalse(parent.containsBean("com.welvinex.awf.validation.Validator.personValidator"));
    }

    @Test
    void schemaResolvesFromTheJarForHttpAndHttps() throws Exception {
        // PluggableSchemaResolver reads its URL-to-resource mappings from the classpath, so a
        // non-null result means the schema is mapped and packaged for both schemes.
        PluggableSchemaResolver resolver = new PluggableSchemaResolver(getClass().getClassLoader());
        assertNotNull(resolver.resolveEntity(null, "http://www.welvinex.com/schema/validation/validation.xsd"));
        assertNotNull(resolver.resolveEntity(null, "https://www.welvinex.com/schema/validation/validation.xsd"));
    }

    /**
     * Fails with the field name as message when the field has no error; the argument array must
     * match in length and order.
     */
    private static void assertError(Errors errors, String field, String code, Object... args) {
        FieldError error = errors.getFieldError(field);
        assertNotNull(error, field);
        assertEquals(code, error.getCode());
        assertArrayEquals(args, error.getArguments(), field);
    }
}
