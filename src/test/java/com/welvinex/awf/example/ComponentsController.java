/*
 * The example controller of the components page. GET shows the page; POST checks the item name and
 * either shows the same view with a field error or records a success message and redirects.
 */
package com.welvinex.awf.example;

import com.welvinex.awf.messages.MessageContextHolder;

import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PostMapping;

/**
 * The visual-components page of the example: its tabs, and a form whose success message survives the redirect.
 */
@Controller
public class ComponentsController {

    /**
     * Form of the messages tab.
     */
    public static class Item {

        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    @GetMapping({ "/components", "/components/form" })
    public String show() {
        return "components";
    }

    @PostMapping("/components/form")
    public String save(@ModelAttribute("item") Item item, BindingResult result) {
        if (!StringUtils.hasText(item.getName())) {
            // Returning the view instead of redirecting keeps the field error in the model for the
            // form.
            result.rejectValue("name", "components.name.required");
            return "components";
        }
        // The submitted name is the message argument, so the message can name the saved item.
        MessageContextHolder.getMessageContext().addSuccess("components.saved", item.getName());
        return "redirect:/app/components";
    }
}
