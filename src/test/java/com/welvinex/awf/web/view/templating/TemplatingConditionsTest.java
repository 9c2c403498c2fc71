package com.welvinex.awf.web.view.templating;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.welvinex.awf.web.view.templating.rules.LocaleConditionalRule;
import com.welvinex.awf.web.view.templating.rules.ThemeConditionalRule;
import com.welvinex.awf.web.view.templating.spring.BeanNameRuleFactory;

import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.context.support.StaticMessageSource;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;
import org.springframework.ui.context.ThemeSource;
import org.springframework.ui.context.support.SimpleTheme;
import org.springframework.web.context.support.GenericWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.servlet.theme.FixedThemeResolver;

/**
 * Conditions and parameters built in Java change what a definition yields.
 */
@SuppressWarnings("deprecation")
class TemplatingConditionsTest {

    private final BasicDefinition page = new BasicDefinition("page", "/page.jsp", null);

    private final MockServletContext servletContext = new MockServletContext();

    TemplatingConditionsTest() {
        GenericWebApplicationContext wac = new GenericWebApplicationContext(servletContext);
        wac.registerBean("localeRule", LocaleConditionalRule.class, bd -> bd.setScope("prototype"));
        wac.registerBean("themeRule", ThemeConditionalRule.class, bd -> bd.setScope("prototype"));
        wac.refresh();
        BeanNameRuleFactory ruleFactory = new BeanNameRuleFactory();
        ruleFactory.setApplicationContext(wac);

        page.addAttribute(new AttributeImpl("title", "Plain", Attribute.TYPE_VALUE));
        page.addAttribute(new AttributeImpl("css", "light.css", Attribute.TYPE_VALUE));

        BasicCondition admin = new BasicCondition();
        admin.setTest("${param.mode == 'admin'}");
        admin.addAttribute(new AttributeImpl("title", "Admin", Attribute.TYPE_VALUE));

        BasicCondition german = new BasicCondition();
        german.setRule("localeRule");
        german.addParameter("locales", "fr, de");
        german.addAttribute(new AttributeImpl("greeting", "Hallo", Attribute.TYPE_VALUE));
        SetParameter language = new SetParameter();
        language.setName("language");
        language.setValue("de");
        language.setScope("model");
        german.addAttributeContainer(language);

        BasicCondition dark = new BasicCondition();
        dark.setRule("themeRule");
        dark.addParameter("themes", "dark");
        dark.addAttribute(new AttributeImpl("css", "dark.css", Attribute.TYPE_VALUE));

        for (BasicCondition condition : new BasicCondition[] { admin, german, dark }) {
            condition.init(ruleFactory);
            page.addAttributeContainer(condition);
        }
    }

    private ProcessingContext context(String mode, Locale locale, String theme) {
        MockHttpServletRequest request = new MockHttpServletRequest(servletContext);
        request.setParameter("mode", mode);
        request.addPreferredLocale(locale);
        FixedThemeResolver themeResolver = new FixedThemeResolver();
        themeResolver.setDefaultThemeName(theme);
        request.setAttribute(DispatcherServlet.THEME_RESOLVER_ATTRIBUTE, themeResolver);
        request.setAttribute(DispatcherServlet.THEME_SOURCE_ATTRIBUTE,
                (ThemeSource) name -> new SimpleTheme(name, new StaticMessageSource()));
        return new ProcessingContext(request, new MockHttpServletResponse(), servletContext);
    }

    private static String value(Map<String, Attribute> attributes, String name) {
        Attribute attribute = attributes.get(name);
        return attribute == null ? null : attribute.getValue();
    }

    @Test
    void matchingConditionsOverrideAndAddAttributesAndSetParameters() {
        ProcessingContext ctx = context("admin", Locale.GERMANY, "dark");
        Map<String, Attribute> attributes = page.processAttributes(ctx);
        assertEquals("Admin", value(attributes, "title"));
        assertEquals("Hallo", value(attributes, "greeting"));
        assertEquals("dark.css", value(attributes, "css"));
        assertEquals("de", ctx.getModel().get("language"));
    }

    @Test
    void conditionsNotMetLeaveTheDefinitionAsDeclared() {
        ProcessingContext ctx = context("user", Locale.ENGLISH, "default");
        Map<String, Attribute> attributes = page.processAttributes(ctx);
        assertEquals("Plain", value(attributes, "title"));
        assertNull(value(attributes, "greeting"));
        assertEquals("light.css", value(attributes, "css"));
        assertNull(ctx.getModel().get("language"));
    }
}
