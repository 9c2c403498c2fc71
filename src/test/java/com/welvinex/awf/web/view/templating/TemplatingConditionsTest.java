/*
 * Builds one page definition in Java with default attributes and four conditions, then processes
 * it against mock requests. The conditions are an expression on a request parameter, a locale
 * rule, a theme rule and a role rule; each rule is found by bean name in a web application
 * context. The constructor wires everything, and context() logs a user in and prepares a request
 * with a parameter, preferred locale and fixed theme. One test matches all conditions and one
 * matches none, comparing the processed attributes and the model. The security context is cleared
 * after each test so the logged-in user does not carry over.
 */
package com.welvinex.awf.web.view.templating;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.welvinex.awf.security.policy.AccessController;
import com.welvinex.awf.security.policy.Principal;
import com.welvinex.awf.security.policy.spring.FrameworkUserDetails;
import com.welvinex.awf.web.view.templating.rules.LocaleConditionalRule;
import com.welvinex.awf.web.view.templating.rules.ThemeConditionalRule;
import com.welvinex.awf.web.view.templating.rules.UserRoleConditionalRule;
import com.welvinex.awf.web.view.templating.spring.BeanNameRuleFactory;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.StaticMessageSource;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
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

    /**
     * Declares the defaults "title" and "css", which the admin and dark conditions override.
     */
    private final BasicDefinition page = new BasicDefinition("page", "/page.jsp", null);

    private final MockServletContext servletContext = new MockServletContext();

    TemplatingConditionsTest() {
        GenericWebApplicationContext wac = new GenericWebApplicationContext(servletContext);
        // Prototype scope makes the context create a new rule instance on every lookup by name.
        wac.registerBean("localeRule", LocaleConditionalRule.class, bd -> bd.setScope("prototype"));
        wac.registerBean("themeRule", ThemeConditionalRule.class, bd -> bd.setScope("prototype"));
        wac.registerBean("roleRule", UserRoleConditionalRule.class, bd -> bd.setScope("prototype"));
        // The context is refreshed before the rule factory receives it, so the rule beans can be
        // looked up by name.
        wac.refresh();
        BeanNameRuleFactory ruleFactory = new BeanNameRuleFactory();
        ruleFactory.setApplicationContext(wac);

        page.addAttribute(new AttributeImpl("title", "Plain", Attribute.TYPE_VALUE));
        page.addAttribute(new AttributeImpl("css", "light.css", Attribute.TYPE_VALUE));

        BasicCondition admin = new BasicCondition();
        // Matches only when the request parameter mode is "admin": the first test passes "admin",
        // the second "user".
        admin.setTest("${param.mode == 'admin'}");
        admin.addAttribute(new AttributeImpl("title", "Admin", Attribute.TYPE_VALUE));

        BasicCondition german = new BasicCondition();
        german.setRule("localeRule");
        // The tests rely on Locale.GERMANY matching this list and Locale.ENGLISH not matching it.
        german.addParameter("locales", "fr, de");
        german.addAttribute(new AttributeImpl("greeting", "Hallo", Attribute.TYPE_VALUE));
        // Besides attributes, a condition can set a parameter; with model scope, "language" = "de"
        // shows up in the processing context's model.
        SetParameter language = new SetParameter();
        language.setName("language");
        language.setValue("de");
        language.setScope("model");
        german.addAttributeContainer(language);

        BasicCondition dark = new BasicCondition();
        dark.setRule("themeRule");
        dark.addParameter("themes", "dark");
        dark.addAttribute(new AttributeImpl("css", "dark.css", Attribute.TYPE_VALUE));

        BasicCondition staff = new BasicCondition();
        staff.setRule("roleRule");
        // Space-separated roles: ROLE_ADMIN in the first test matches, ROLE_USER in the second
        // matches neither.
        staff.addParameter("roles", "ROLE_STAFF ROLE_ADMIN");
        // A path-type attribute that exists only when the role matches, so the second test finds
        // no "tools".
        staff.addAttribute(new AttributeImpl("tools", "/tools.jsp", Attribute.TYPE_PATH));

        for (BasicCondition condition : new BasicCondition[] { admin, german, dark, staff }) {
            // Each condition gets the rule factory through init before it joins the page, so rule
            // names such as "roleRule" resolve to the beans above.
            condition.init(ruleFactory);
            page.addAttributeContainer(condition);
        }
    }

    @AfterEach
    void logOut() {
        SecurityContextHolder.clearContext();
    }

    /**
     * Logs in before building the request. The theme resolver always reports the given name, and
     * the theme source builds a theme with an empty message source for any name, so every theme
     * name resolves.
     */
    private ProcessingContext context(String mode, Locale locale, String theme, String role) {
        logIn(role);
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

    /**
     * Anonymous user details whose only authority is the given role; the token carries those same
     * authorities, so the role rule sees the role as granted.
     */
    private static void logIn(String role) {
        FrameworkUserDetails user = new FrameworkUserDetails() {
            public Collection<? extends GrantedAuthority> getAuthorities() {
                return List.of(new SimpleGrantedAuthority(role));
            }
            public String getPassword() {
                return null;
            }
            public String getUsername() {
                return "ann";
            }
            public Principal getPrincipal() {
                return null;
            }
            public AccessController getAccessController() {
                return null;
            }
            public void setAccessController(AccessController accessController) {
            }
        };
        SecurityContextHolder.getContext().setAuthentication(
                new UsernamePasswordAuthenticationToken(user, null, user.getAuthorities()));
    }

    /**
     * Returns null for an absent attribute, so tests can assert that a condition added nothing.
     */
    private static String value(Map<String, Attribute> attributes, String name) {
        Attribute attribute = attributes.get(name);
        return attribute == null ? null : attribute.getValue();
    }

    @Test
    void matchingConditionsOverrideAndAddAttributesAndSetParameters() {
        // Every condition matches: mode admin, German locale, dark theme and ROLE_ADMIN.
        ProcessingContext ctx = context("admin", Locale.GERMANY, "dark", "ROLE_ADMIN");
        Map<String, Attribute> attributes = page.processAttributes(ctx);
        assertEquals("Admin", value(attributes, "title"));
        assertEquals("Hallo", value(attributes, "greeting"));
        assertEquals("dark.css", value(attributes, "css"));
        assertEquals("/tools.jsp", value(attributes, "tools"));
        assertEquals("de", ctx.getModel().get("language"));
    }

    @Test
    void conditionsNotMetLeaveTheDefinitionAsDeclared() {
        // No condition matches: mode user, English, theme "default" and ROLE_USER, so only the
        // declared defaults remain.
        ProcessingContext ctx = context("user", Locale.ENGLISH, "default", "ROLE_USER");
        Map<String, Attribute> attributes = page.processAttributes(ctx);
        assertEquals("Plain", value(attributes, "title"));
        assertNull(value(attributes, "greeting"));
        assertEquals("light.css", value(attributes, "css"));
        assertNull(value(attributes, "tools"));
        assertNull(ctx.getModel().get("language"));
    }
}
