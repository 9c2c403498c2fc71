/*
 * Builds a Validator of required, length, number range and container rules on Person properties,
 * wraps it in a BeanValidator and puts it on the request as CLIENT_VALIDATOR, next to the bean
 * 'person'. ClientSideFieldConfig and CheckFormTag read it for a bean name and a property path.
 * From it they produce CSS classes and a JSON field configuration.
 */
package com.welvinex.awf.web.vc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.welvinex.awf.validation.Person;
import com.welvinex.awf.validation.Validator;
import com.welvinex.awf.validation.rules.AbstractPropertyRule;
import com.welvinex.awf.validation.rules.ContainerRule;
import com.welvinex.awf.validation.rules.LengthRule;
import com.welvinex.awf.validation.rules.NumberRangeRule;
import com.welvinex.awf.validation.rules.RegexRule;
import com.welvinex.awf.validation.rules.RequiredRule;
import com.welvinex.awf.validation.spring.BeanValidator;
import com.welvinex.awf.validation.spring.CheckFormTag;

import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

import tools.jackson.databind.json.JsonMapper;

class ClientSideFieldConfigTest {

    private MockHttpServletRequest request;
    private MockPageContext pageContext;

    /**
     * Sets name and property before init, then returns the same rule typed as given, so a
     * configured subclass can be added in one expression.
     */
    private static <T extends AbstractPropertyRule> T rule(T rule, String name, String property) {
        rule.setName(name);
        rule.setProperty(property);
        rule.init();
        return rule;
    }

    @BeforeEach
    void setUp() {
        MockServletContext servletContext = new MockServletContext();
        request = new MockHttpServletRequest(servletContext);
        pageContext = new MockPageContext(servletContext, request);
        request.setAttribute("person", new Person());

        // These are two separate length rules on name; the expected JSON merges them into one
        // strlen entry with min '2' and max '10', both numbers written as text.
        LengthRule minLength = new LengthRule();
        minLength.setMin(2);
        LengthRule maxLength = new LengthRule();
        maxLength.setMax(10);
        NumberRangeRule age = new NumberRangeRule();
        age.setMinValue(18L);
        LengthRule zip = new LengthRule();
        zip.setMax(5);
        // zip's rule sits inside a container on 'address', so it is reached through the nested
        // path 'address.zip'.
        ContainerRule address = new ContainerRule();
        address.addRule(rule(zip, "length", "zip"));

        Validator validator = new Validator();
        validator.addRule(rule(new RequiredRule(), "required", "name"));
        validator.addRule(rule(minLength, "length", "name"));
        validator.addRule(rule(maxLength, "length", "name"));
        validator.addRule(rule(age, "numRange", "age"));
        validator.addRule(rule(address, "container", "address"));
        BeanValidator beanValidator = new BeanValidator();
        beanValidator.setValidator(validator);
        request.setAttribute("CLIENT_VALIDATOR", beanValidator);
    }

    @Test
    void givesCssClassesAndJsonOfTheFieldRules() throws Exception {
        ClientSideFieldConfig name = new ClientSideFieldConfig(pageContext, "person", "name");
        assertEquals("string required strlen", name.getCssClass());
        // rules sharing a class merge their configuration
        assertEquals(Map.of("string", true, "required", true, "strlen", Map.of("min", "2", "max", "10")),
                JsonMapper.builder().build().readValue(name.getFieldConfig(), Map.class));

        assertEquals("integer numRange", new ClientSideFieldConfig(pageContext, "person", "age").getCssClass());
        assertEquals("string strlen", new ClientSideFieldConfig(pageContext, "person", "address.zip").getCssClass());
    }

    @Test
    void keepsAClassContainedInAnEarlierOne() throws Exception {
        // 'len' is a substring of the earlier class 'strlen', yet it is still appended, so classes
        // are compared as whole words: the expected list ends with 'strlen len'.
        RegexRule len = new RegexRule();
        len.setRegex(".*");
        len.setCssClass("len");
        ((BeanValidator) request.getAttribute("CLIENT_VALIDATOR")).getValidator().addRule(rule(len, "regex", "name"));
        assertEquals("string required strlen len", new ClientSideFieldConfig(pageContext, "person", "name").getCssClass());
    }

    @Test
    void checkFormTagPrintsTheClassesOfTheBoundField() throws Exception {
        assertEquals("string required strlen", render("person.name"));

        // Without the validator attribute, the tag writes nothing.
        request.removeAttribute("CLIENT_VALIDATOR");
        assertEquals("", render("person.name"));
    }

    private String render(String bind) throws Exception {
        // A fresh page context per call keeps the output to this tag alone; flushing moves the
        // written text to the mock response before it is read.
        MockPageContext page = new MockPageContext(pageContext.getServletContext(), request);
        CheckFormTag tag = new CheckFormTag();
        tag.setJspContext(page);
        tag.setBind(bind);
        tag.doTag();
        page.getOut().flush();
        return ((MockHttpServletResponse) page.getResponse()).getContentAsString();
    }
}
