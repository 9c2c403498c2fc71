/*
 * Tests that BindingResultConversionInterceptor turns both Spring binding errors and
 * rule-validation errors into MessageContext errors. A standalone MockMvc wraps a controller that
 * validates a Person with one required rule on "name". The request posts a non-numeric age and no
 * name. The message context is then read from the session, and its error keys must be the binding
 * error followed by the validation error.
 */
package com.welvinex.awf.validation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.welvinex.awf.messages.HttpSessionMessageContextStorage;
import com.welvinex.awf.messages.Message;
import com.welvinex.awf.messages.MessageContext;
import com.welvinex.awf.messages.MessageContextIntegrationInterceptor;
import com.welvinex.awf.validation.rules.RequiredRule;
import com.welvinex.awf.validation.spring.BeanValidator;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.stereotype.Controller;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PostMapping;

class BindingResultConversionInterceptorTest {

    @Controller
    static class PersonController {

        private final BeanValidator validator;

        PersonController(BeanValidator validator) {
            this.validator = validator;
        }

        @PostMapping("/person")
        String save(@ModelAttribute("person") Person person, BindingResult result) {
            validator.validate(person, result);
            return "personForm";
        }
    }

    @Test
    void bindingAndValidationErrorsBecomeMessageContextErrors() throws Exception {
        RequiredRule required = new RequiredRule();
        required.setName("required");
        required.setProperty("name");
        Validator validator = new Validator();
        validator.addRule(required);
        BeanValidator beanValidator = new BeanValidator();
        beanValidator.setValidator(validator);
        // The message resources return each key unchanged, so the errors keep readable keys.
        beanValidator.setMessageResources((key, args, locale) -> key);
        MockMvc mockMvc = MockMvcBuilders.standaloneSetup(new PersonController(beanValidator))
                .addInterceptors(new MessageContextIntegrationInterceptor(), new BindingResultConversionInterceptor())
                .build();

        // "x" cannot convert to the Integer age, giving typeMismatch; the missing name parameter
        // fails the required rule.
        MvcResult result = mockMvc.perform(post("/person").param("age", "x")).andReturn();

        MessageContext ctx = (MessageContext) result.getRequest().getSession()
                .getAttribute(HttpSessionMessageContextStorage.MESSAGE_CONTEXT_ATTR);
        List<String> keys = ctx.getErrors().stream().map(Message::getKey).toList();
        // The binding error comes before the validation error, the order in which they entered the
        // BindingResult.
        assertEquals(List.of("typeMismatch", "validation.required.message"), keys);
    }
}
