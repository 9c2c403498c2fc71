/*
 * Runs the form tags by hand in a mock page against the default templates, imitating the JSP
 * container's start, body and end calls. setUp makes a fresh servlet context for each test, whose
 * root web context supplies the messages. It also provides a codebook factory handing out the same
 * two-unit codebook for any name, the English locale, and a PageTag under 'pageTag'. The Order
 * field is the command object, stored on the request as 'order'; tags are wired with tag, run with
 * run, and the accumulated page output is searched for expected fragments. Messages are added only
 * as each case needs them, so tests can observe the output for missing keys.
 */
package com.welvinex.awf.web.vc.form;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvinex.awf.codebook.Codebook;
import com.welvinex.awf.codebook.CodebookFactory;
import com.welvinex.awf.codebook.CodebookItem;
import com.welvinex.awf.codebook.DelegatingCodebookFactory;
import com.welvinex.awf.codebook.db.CodebookEntity;
import com.welvinex.awf.web.vc.AbstractTemplateTag;
import com.welvinex.awf.web.vc.PageTag;
import com.welvinex.awf.web.vc.TagException;
import com.welvinex.awf.web.vc.amountinput.ValueUnit;
import com.welvinex.awf.web.vc.form.input.InputTag;
import com.welvinex.awf.web.vc.form.select.CodebookOptionsTag;
import com.welvinex.awf.web.vc.form.select.CollectionOptionsTag;
import com.welvinex.awf.web.vc.form.select.MapOptionsTag;
import com.welvinex.awf.web.vc.form.select.MultiSelectTag;
import com.welvinex.awf.web.vc.form.select.OptionsTag;
import com.welvinex.awf.web.vc.form.select.SelectTag;
import com.welvinex.awf.web.vc.templates.TagTemplateFactory;

import jakarta.servlet.jsp.tagext.BodyTag;
import jakarta.servlet.jsp.tagext.Tag;

import java.io.StringWriter;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.format.support.DefaultFormattingConversionService;
import org.springframework.mock.web.MockBodyContent;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;
import org.springframework.validation.BeanPropertyBindingResult;
import org.springframework.validation.BindingResult;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.StaticWebApplicationContext;

/**
 * Renders the form tags against the default templates in a mock page, for the branches the example page does not
 * reach.
 */
class FormTagsTest {

    private StaticWebApplicationContext context;

    private MockHttpServletRequest request;

    private MockPageContext pageContext;

    /**
     * JUnit makes a new test instance per test, so each test starts with an empty Order.
     */
    private final Order order = new Order();

    @BeforeEach
    void setUp() {
        MockServletContext servletContext = new MockServletContext();
        context = new StaticWebApplicationContext();
        context.setServletContext(servletContext);
        context.refresh();
        servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, context);
        // Only setServletContext is called on this factory; the instance itself is not kept.
        new TagTemplateFactory().setServletContext(servletContext);
        Codebook units = new Codebook() {
            public Collection<CodebookItem> getItems(Locale locale) {
                // Labels carry the locale they were asked for, so the output shows which locale
                // the tags passed: with Locale.ENGLISH, 'euro ' + locale gives 'euro en'.
                return List.of(new CodebookItem("EUR", "euro " + locale), new CodebookItem("USD", "dollar " + locale));
            }

            public Class<?> getCodebookClass() {
                return String.class;
            }
        };
        // The name is ignored, so 'units' and any other codebook name resolve to the same
        // codebook.
        CodebookFactory codebooks = name -> units;
        servletContext.setAttribute(DelegatingCodebookFactory.CODEBOOK_FACTORY_ATTRIBUTE_NAME, codebooks);
        // The locale is held per thread, so tearDown resets it to keep it from leaking into later
        // tests on the same thread.
        LocaleContextHolder.setLocale(Locale.ENGLISH);

        request = new MockHttpServletRequest(servletContext);
        request.setAttribute("order", order);
        pageContext = new MockPageContext(servletContext, request);
        PageTag page = new PageTag();
        page.setPageContext(pageContext);
        pageContext.setAttribute("pageTag", page);
    }

    @AfterEach
    void tearDown() {
        LocaleContextHolder.resetLocaleContext();
    }

    private void message(String code, String text) {
        // Messages exist only for English, the locale setUp fixes; a code left undefined is
        // printed as ???code???, as the search panel test shows.
        context.getStaticMessageSource().addMessage(code, Locale.ENGLISH, text);
    }

    private <T extends AbstractTemplateTag> T tag(T tag, Tag parent) {
        // Pass null as the parent for a top-level tag, and the enclosing tag for a nested one.
        tag.setPageContext(pageContext);
        tag.setParent(parent);
        return tag;
    }

    /**
     * Runs a tag as the container does; the body is a text, or nested tags run by the consumer.
     */
    private <T extends AbstractTemplateTag> void run(T tag, String body, Consumer<T> nested) throws Exception {
        // The start result decides the body's route: EVAL_BODY_BUFFERED hands the text to the tag
        // as body content, while EVAL_BODY_INCLUDE writes it straight to the page. SKIP_BODY gets
        // neither the text nor the nested tags, which otherwise run between start and end, as they
        // would inside a page.
        int start = tag.doStartTag();
        if (start == BodyTag.EVAL_BODY_BUFFERED && body != null) {
            tag.setBodyContent(new MockBodyContent(body, new StringWriter()));
        } else if (start == Tag.EVAL_BODY_INCLUDE && body != null) {
            pageContext.getOut().write(body);
        }
        if (nested != null && start != Tag.SKIP_BODY) {
            nested.accept(tag);
        }
        tag.doEndTag();
    }

    private String output() throws Exception {
        // The page output grows across runs within one test, so later checks also see what earlier
        // tags wrote.
        return pageContext.getContentAsString();
    }

    private FormTag form() {
        FormTag form = tag(new FormTag(), null);
        form.setCommandName("order");
        return form;
    }

    private static void assertContains(String html, String... parts) {
        // Each part must occur somewhere in the output; the failure message, which shows the whole
        // output, is built only when an assertion fails.
        for (String part : parts) {
            assertTrue(html.contains(part), () -> "missing '" + part + "' in:\n" + html);
        }
    }

    private static void unchecked(ThrowingRunnable runnable) {
        // Wraps any exception, checked or not, in IllegalStateException so that tag runs can sit
        // inside Consumer lambdas; errors such as failed assertions pass through unchanged.
        try {
            runnable.run();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A runnable that may throw checked exceptions, used for the bodies given to unchecked.
     */
    interface ThrowingRunnable {
        void run() throws Exception;
    }

    @Test
    void boundFieldsShowValuesErrorsAndCheckedStateAsSpringMvcFormatsThem() throws Exception {
        order.setName("Ann");
        order.setUrgent(true);
        BeanPropertyBindingResult errors = new BeanPropertyBindingResult(order, "order");
        // as under Spring MVC: a conversion service formats the bound values as text ("true")
        errors.initConversion(new DefaultFormattingConversionService());
        errors.rejectValue("name", "invalid", "Name is invalid");
        // The errors are stored where Spring MVC exposes them, under
        // BindingResult.MODEL_KEY_PREFIX plus the command name, so the tags find the rejected
        // name.
        request.setAttribute(BindingResult.MODEL_KEY_PREFIX + "order", errors);

        FormTag form = form();
        run(form, null, f -> unchecked(() -> {
            InputTag name = tag(new InputTag(), f);
            name.setPath("name");
            run(name, null, null);
            CheckboxTag urgent = tag(new CheckboxTag(), f);
            urgent.setPath("urgent");
            run(urgent, null, null);
            CheckboxTag gift = tag(new CheckboxTag(), f);
            // Order has no setter for gift, so it stays false; the expected hidden input at the
            // end of the form carries that 'false'.
            gift.setPath("gift");
            gift.setDisabled(true);
            run(gift, null, null);
        }));

        assertContains(output(), "value=\"Ann\"", "class=\" awf-validationError\"",
                "<span class=\"awf-error\">Name is invalid</span>",
                "name=\"urgent\" value=\"true\" checked=\"checked\"",
                // a disabled checkbox is not submitted: the form carries its value
                "<input type=\"checkbox\" id=\"gift_input\" value=\"true\"  class=\"\" data-validation=\"\" disabled>",
                "<input type=\"hidden\" name=\"gift\" value=\"false\"></form>");
    }

    @Test
    void selectsMarkTheBoundOptionsAndGroupThemOrShowTheNoOptionsText() throws Exception {
        order.setState("DONE");
        order.setColours(List.of("red", "blue"));
        // The no-options text is looked up under the command name and path, 'order.note', plus
        // '.noOptions', as the expected span for note shows.
        message("order.note.noOptions", "Nothing to choose");

        FormTag form = form();
        run(form, null, f -> unchecked(() -> {
            SelectTag state = tag(new SelectTag(), f);
            state.setPath("state");
            run(state, null, s -> unchecked(() -> {
                MapOptionsTag options = tag(new MapOptionsTag(), s);
                options.setMap(Map.of("DONE", "Done"));
                run(options, null, null);
                CodebookOptionsTag units = tag(new CodebookOptionsTag(), s);
                units.setCodebook("units");
                run(units, null, null);
            }));
            MultiSelectTag colours = tag(new MultiSelectTag(), f);
            colours.setPath("colours");
            run(colours, null, s -> unchecked(() -> {
                CollectionOptionsTag options = tag(new CollectionOptionsTag(), s);
                // grey is in no group, so it is left out
                options.setItems(List.of(new Colour("red", "Red"), new Colour("blue", "Blue"), new Colour("grey", "G")));
                options.setIdProperty("code");
                options.setLabelProperty("name");
                // Only red is grouped, so blue, though selected in the order, is also absent from
                // the expected output, which closes the select right after the Warm group.
                options.setGroups(Map.of("Warm", Set.of("red")));
                run(options, null, null);
            }));
            SelectTag note = tag(new SelectTag(), f);
            note.setPath("note");
            // An options tag with no map leaves note without options, which brings up the
            // noOptions text in a span with id note_input.
            run(note, null, s -> unchecked(() -> run(tag(new MapOptionsTag(), s), null, null)));
        }));

        // Option ids here join the path and the option value, as in state_DONE.
        assertContains(output(), "<option id=\"state_DONE\" value=\"DONE\" selected>Done</option>",
                // codebook labels for the current locale
                "<option id=\"state_EUR\" value=\"EUR\">euro en</option>",
                "multiple class=\"\" data-validation=\"\">"
                        + "<optgroup label=\"Warm\"><option id=\"colours_red\" value=\"red\" selected>Red</option>"
                        + "</optgroup>"
                        + "</select>",
                "<span id=\"note_input\" class=\"awf-noOptions\">Nothing to choose</span>");
    }

    @Test
    void disabledAndReadOnlySelectsKeepTheSelectedValue() throws Exception {
        order.setState("NEW");
        FormTag form = form();
        run(form, null, f -> unchecked(() -> {
            // Both selects bind the same path 'state' under different ids, so their output can be
            // told apart.
            for (String state : new String[] { "disabled", "readOnly" }) {
                SelectTag select = tag(new SelectTag(), f);
                select.setPath("state");
                select.setId(state);
                select.setState(state);
                run(select, null, s -> unchecked(() -> {
                    // The variable is typed as OptionsTag, so setting the map on the next line
                    // needs a cast.
                    OptionsTag options = tag(new MapOptionsTag(), s);
                    ((MapOptionsTag) options).setMap(Map.of("NEW", "New"));
                    run(options, null, null);
                }));
            }
        }));

        // The disabled select keeps a selected, disabled option, while the read-only one shows the
        // label in a span followed by a hidden input. The hidden input just before </form> carries
        // the disabled select's value, which a browser does not submit for a disabled control.
        assertContains(output(), "<option id=\"disabled_NEW\" value=\"NEW\" selected disabled>New</option>",
                "<span id=\"readOnly_NEW\">New</span><input type=\"hidden\" name=\"state\" value=\"NEW\">",
                "<input type=\"hidden\" name=\"state\" value=\"NEW\"></form>");
    }

    @Test
    void submitButtonsTakeTheirBodyAsLabelAndNameTheirParameters() throws Exception {
        message("save.icon", "/save.svg");
        SubmitTag save = tag(new SubmitTag(), null);
        save.setAction("save");
        save.setParamName("id");
        // Action and parameter both end up in the button name, 'btn.submit=action=save&amp;id=7',
        // and the body text 'Save' becomes the label.
        save.setParamValue("7");
        run(save, "Save", null);
        SubmitTag off = tag(new SubmitTag(), null);
        off.setLabel("Off");
        off.setState("disabled");
        run(off, null, null);
        SubmitIconTag icon = tag(new SubmitIconTag(), null);
        icon.setKey("save");
        icon.setAction("save");
        // The 'hidden' state adds a hidden attribute, and the body 'Store' becomes the image's alt
        // text.
        icon.setState("hidden");
        run(icon, "Store", null);

        assertContains(output(),
                "<button type=\"submit\" id=\"submit_button\" name=\"btn.submit=action=save&amp;id=7\" "
                        + "class=\"awf-submit \" title=\"\">Save</button>",
                "title=\"\" disabled>Off</button>",
                "name=\"btn.submit=action=save&amp;coordinate\" class=\"awf-submitIcon \" "
                        + "src=\"http://localhost/gui/images/save.svg\" alt=\"Store\" hidden>");
    }

    @Test
    void searchPanelWritesItsBodyAfterTheBasicSearchAndNeedsItsTexts() throws Exception {
        SearchTag missing = tag(new SearchTag(), null);
        // Without the search texts, the tag already fails at start.
        assertThrows(TagException.class, missing::doStartTag);

        message("button.search", "Find");
        message("button.search.tooltip", "Find it");
        SearchTag plain = tag(new SearchTag(), null);
        plain.setQuery("ann");
        run(plain, null, null);
        // The filter texts are still missing here; with no body they are shown as
        // ???button.filter??? rather than causing a failure.
        assertContains(output(), "value=\"ann\"", "title=\"Find it\">Find</button></div>"
                + "<details class=\"awf-search-advanced\"><summary title=\"???button.filter.tooltip???\">"
                + "???button.filter???</summary></details></div>");

        SearchTag advanced = tag(new SearchTag(), null);
        // Driven by hand rather than through run, so that the TagException thrown at end, for a
        // body without filter texts, reaches assertThrows.
        advanced.doStartTag();
        advanced.setBodyContent(new MockBodyContent("<p>more</p>", new StringWriter()));
        assertThrows(TagException.class, advanced::doEndTag);

        message("button.filter", "Filter");
        message("button.filter.tooltip", "Filter more");
        SearchTag filter = tag(new SearchTag(), null);
        run(filter, "<p>more</p>", null);
        // With the filter texts present, the body lands inside the details element, after the
        // filter summary.
        assertContains(output(), "<summary title=\"Filter more\">Filter</summary><p>more</p></details></div>");
        run(tag(plain, null), "<p>again</p>", null); // a reused handler forgets the missing texts
        assertContains(output(), "<summary title=\"Filter more\">Filter</summary><p>again</p></details></div>");
    }

    @Test
    void amountInputShowsTheAmountAndTheUnitsOfTheCodebook() throws Exception {
        message("unit.euro", "Euro");
        // 1234.5 formatted for 'en' is expected as '1,234.5'; the label 'unit.euro' is a message
        // code, which shows as 'Euro' once the unit is read-only.
        ValueUnit price = new Price(1234.5, "EUR", "unit.euro");
        AmountInputTag amount = tag(new AmountInputTag(), null);
        amount.setName("price");
        amount.setValue(price);
        amount.setNumberFormatLanguage("en");
        run(amount, null, null);
        AmountInputTag fixed = tag(new AmountInputTag(), null);
        fixed.setName("fixed");
        fixed.setValue(price);
        // enabledUnitReadOnly turns the unit into text plus a hidden input, as the last expected
        // fragment shows.
        fixed.setState("enabledUnitReadOnly");
        run(fixed, null, null);

        // Unlike the select options earlier, these option ids join the field name and the item
        // label, with its space made an underscore: 'price' and 'euro en' give price_euro_en.
        assertContains(output(), "name=\"price.amount\" value=\"1,234.5\"",
                "<select id=\"price_unit_input\" name=\"price.unit\">"
                        + "<option id=\"price_euro_en\" value=\"EUR\" selected>"
                        + "euro en</option><option id=\"price_dollar_en\" value=\"USD\">dollar en</option></select>",
                "<span id=\"fixed_unit_input\" class=\"awf-unit\">Euro</span>"
                        + "<input type=\"hidden\" name=\"fixed.unit\" value=\"EUR\">");
    }

    /**
     * Command object; gift has only a getter, and note has neither a setter nor a value, so both
     * keep their defaults.
     */
    public static class Order {

        private String name;

        private boolean urgent;

        private boolean gift;

        private String state;

        private String note;

        private List<String> colours;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isUrgent() {
            return urgent;
        }

        public void setUrgent(boolean urgent) {
            this.urgent = urgent;
        }

        public boolean isGift() {
            return gift;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getNote() {
            return note;
        }

        public List<String> getColours() {
            return colours;
        }

        public void setColours(List<String> colours) {
            this.colours = colours;
        }
    }

    /**
     * Bean-style getters sit beside the record accessors code() and name(), for the properties
     * 'code' and 'name' that the options tag is given.
     */
    public record Colour(String code, String name) {

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Each getUnit call builds a new anonymous CodebookEntity from the code and the label; the
     * label is a message code, not display text.
     */
    record Price(Double amount, String code, String label) implements ValueUnit {

        public Double getAmount() {
            return amount;
        }

        public CodebookEntity getUnit() {
            CodebookEntity unit = new CodebookEntity() {};
            unit.setCode(code);
            unit.setLabel(label);
            return unit;
        }
    }
}
