/*
 * Builds a BeanValidator by hand with one required rule on name and registers it as
 * personValidator in a static context. It then posts to a controller subclass of
 * ValidationControllerSupport through standalone MockMvc. A post without a name must yield the
 * required error code and expose the validator under WebUtils.CLIENT_VALIDATOR_ATTR; a post with a
 * name must yield no errors.
 */
package com.welvinex.awf.web;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;

import com.welvinex.awf.validation.Person;
import com.welvinex.awf.validation.Validator;
import com.welvinex.awf.validation.rules.RequiredRule;
import com.welvinex.awf.validation.spring.BeanValidator;

import org.junit.jupiter.api.Test;
import org.springframework.context.support.StaticApplicationContext;
import org.springframework.stereotype.Controller;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PostMapping;

class ValidationControllerSupportTest {

    @Controller
    static class PersonController extends ValidationControllerSupport {

        @PostMapping("/person")
        String save(@ModelAttribute("person") Person person, BindingResult result) {
            // The call names no validator; the test expects the one registered as personValidator
            // to be used and exposed.
            validate(person, result);
            return "personForm";
        }
    }

    @Test
    void controllerValidatesWithItsNamedValidatorAndExposesIt() throws Exception {
        RequiredRule required = new RequiredRule();
        required.setName("required");
        required.setProperty("name");
        Validator validator = new Validator();
        validator.addRule(required);
        BeanValidator beanValidator = new BeanValidator();
        beanValidator.setValidator(validator);
        // Message resources that return the key unchanged, so the rule needs no message files.
        beanValidator.setMessageResources((key, args, locale) -> key);
        StaticApplicationContext appCtx = new StaticApplicationContext();
        // Registered before refresh, so the bean is in place when the context starts.
        appCtx.getBeanFactory().registerSingleton("personValidator", beanValidator);
        appCtx.refresh();
        PersonController controller = new PersonController();
        // Set by hand because the controller is created with new and is not a bean of appCtx.
        controller.setApplicationContext(appCtx);
        MockMvc mockMvc = MockMvcBuilders.standaloneSetup(controller).build();

        mockMvc.perform(post("/person"))
                .andExpect(model().attribute(WebUtils.CLIENT_VALIDATOR_ATTR, beanValidator))
                .andExpect(model().attributeHasFieldErrorCode("person", "name", "validation.required.message"));
        mockMvc.perform(post("/person").param("name", "Ann"))
                .andExpect(model().attributeHasNoErrors("person"));
    }
}
