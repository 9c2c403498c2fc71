package com.welvinex.awf.example;

import org.springframework.core.SpringVersion;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;

/**
 * Spring MVC pages of the example; a view name is a templating definition name.
 */
@Controller
public class ExampleController {

    @GetMapping("/about")
    public String about(Model model) {
        // Spring's version from its jar manifest; it can be null when the version is unknown.
        model.addAttribute("springVersion", SpringVersion.getVersion());
        // This is a definition name, not a JSP path.
        return "about";
    }
}
