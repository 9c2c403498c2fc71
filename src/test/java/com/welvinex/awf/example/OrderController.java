/*
 * Serves the order form under /order. GET fills a new Order with a sample price. The save POST
 * validates and either re-renders the form or adds a success message and redirects to /order/done.
 * options() runs before every handler, so the choice lists are in the model even when the form is
 * re-rendered after errors. The binder turns the submitted currency code into a Currency. The
 * search handler shows the form with the query. The refused handler answers with 403.
 */
package com.welvinex.awf.example;

import com.welvinex.awf.web.ValidationControllerSupport;

import java.beans.PropertyEditorSupport;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * The order form: validated by the bean "orderValidator" (example-validation.xml), guarded against replays by the
 * FormProtectionFilter; a saved order redirects to a page showing the success message.
 */
@Controller
public class OrderController extends ValidationControllerSupport {

    @InitBinder
    public void initBinder(WebDataBinder binder) {
        // the unit select submits a currency code
        binder.registerCustomEditor(Order.Currency.class, new PropertyEditorSupport() {
            @Override
            public void setAsText(String code) {
                // An empty or missing code leaves the unit null. For example, "USD" becomes a
                // Currency with code USD and label "currency.USD".
                setValue(code == null || code.isEmpty() ? null : new Order.Currency(code));
            }
        });
    }

    @ModelAttribute
    public void options(Model model) {
        model.addAttribute("sizes", Map.of("M", "Medium"));
        // The empty map makes the gift select show its no-options text.
        model.addAttribute("giftWraps", Map.of());
        model.addAttribute("colourOptions", List.of(new Order.Colour("red", "Red"),
                new Order.Colour("orange", "Orange"), new Order.Colour("blue", "Blue")));
        // Groups colour codes under labels for the grouped select.
        model.addAttribute("colourGroups", Map.of("Warm", Set.of("red", "orange"), "Cool", Set.of("blue")));
    }

    @GetMapping("/order")
    public String form(Model model) {
        Order order = new Order();
        // Rendered in the form as "1,234.5".
        order.getPrice().setAmount(1234.5);
        order.getPrice().setUnit(new Order.Currency("EUR"));
        model.addAttribute("order", order);
        return "order";
    }

    /**
     * This handler matches only when the request's parameters include action=save. The test's POST
     * sends that pair only inside the button name, and the save is still reached.
     */
    @PostMapping(value = "/order", params = "action=save")
    public String save(@ModelAttribute("order") Order order, BindingResult errors) {
        // Validator errors join any binding errors in the same BindingResult. If there is any
        // error, the same view is rendered with the submitted values.
        validate(order, errors);
        if (errors.hasErrors()) {
            return "order";
        }
        // The order's name is the message parameter. The message outlives the redirect, so the
        // done page can show it.
        getMessageContext().addSuccess("order.saved", order.getName());
        // Redirecting after a successful POST means a reload of the result page does not post the
        // form again.
        return "redirect:/app/order/done";
    }

    @GetMapping("/order/done")
    public String done() {
        return "orderDone";
    }

    @GetMapping("/order/search")
    public String search(@RequestParam("query") String query, Model model) {
        // Gives the form view a blank order to render, alongside the searched text.
        model.addAttribute("order", new Order());
        model.addAttribute("query", query);
        return "order";
    }

    /**
     * FormProtectionFilter forwards here a POST without a valid, unused form ticket.
     */
    @RequestMapping("/formProtectionFailed")
    @ResponseStatus(HttpStatus.FORBIDDEN)
    public String refused() {
        // The view is rendered with status 403 because of @ResponseStatus.
        return "orderRefused";
    }
}
