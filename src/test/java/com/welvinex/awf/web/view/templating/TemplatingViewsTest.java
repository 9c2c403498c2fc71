/*
 * Resolves Spring views by name from templating definitions that a TemplatingConfigurer bean
 * loads, and renders them with mock requests. A configurer subclass swaps in a Velocity processor
 * with a classpath loader and date and number tools. The tests check locale-aware formatting
 * through those tools, that a templating tool is initialised with the render context, and that the
 * plain templating view forwards to a definition's page or includes it when the request is already
 * inside an include. context() sets the definitions file, refreshes the application context and
 * registers it as root before any view is resolved.
 */
package com.welvinex.awf.web.view.templating;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.welvinex.awf.web.view.templating.spring.TemplatingConfigurer;
import com.welvinex.awf.web.view.templating.spring.TemplatingVelocityViewResolver;
import com.welvinex.awf.web.view.templating.spring.TemplatingView;
import com.welvinex.awf.web.view.templating.velocity.TemplatingTool;
import com.welvinex.awf.web.view.templating.velocity.VelocityDefinitionProcessor;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.context.Context;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.GenericWebApplicationContext;
import org.springframework.web.servlet.View;
import org.springframework.web.servlet.view.UrlBasedViewResolver;
import org.springframework.web.util.WebUtils;

/**
 * Spring views over templating definitions, rendered without a container.
 */
class TemplatingViewsTest {

    /** The extension point for another renderer: a configurer creating the Velocity processor. */
    static class VelocityTemplatingConfigurer extends TemplatingConfigurer {
        /**
         * Builds a Velocity engine that loads templates from the classpath, and exposes the
         * processor's date and number tools under "date" and "number".
         */
        @Override
        protected AbstractDefinitionProcessor createDefinitionProcessor() {
            VelocityEngine engine = new VelocityEngine();
            engine.setProperty("resource.loaders", "classpath");
            engine.setProperty("resource.loader.classpath.class", ClasspathResourceLoader.class.getName());
            // Velocity reads engine properties when init runs, so they are set before this call.
            engine.init();
            VelocityDefinitionProcessor processor = new VelocityDefinitionProcessor();
            processor.setVelocityEngine(engine);
            processor.setDateToolAttribute("date");
            processor.setNumberToolAttribute("number");
            return processor;
        }
    }

    /**
     * The config location must be set before the configurer is registered and the context
     * refreshed.
     */
    private static GenericWebApplicationContext context(TemplatingConfigurer configurer) {
        configurer.setConfigLocation("classpath:templating/definitions.xml");
        GenericWebApplicationContext wac = new GenericWebApplicationContext(new MockServletContext());
        wac.registerBean(TemplatingConfigurer.class, () -> configurer);
        wac.refresh();
        // Stores the context under the root attribute, so code that looks up the root web
        // application context from the servlet context finds this one.
        wac.getServletContext().setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, wac);
        return wac;
    }

    /**
     * The resolver needs the application context before resolving. The locale passed here is
     * English, yet the first test expects German output, so formatting follows the request's
     * locale at render time.
     */
    private static View view(UrlBasedViewResolver resolver, GenericWebApplicationContext wac, String name) throws Exception {
        resolver.setApplicationContext(wac);
        return resolver.resolveViewName(name, Locale.ENGLISH);
    }

    @Test
    void velocityRendersDefinitionWithModelAndLocaleAwareTools() throws Exception {
        GenericWebApplicationContext wac = context(new VelocityTemplatingConfigurer());
        View view = view(new TemplatingVelocityViewResolver(), wac, "report");
        MockHttpServletRequest request = new MockHttpServletRequest(wac.getServletContext());
        request.addPreferredLocale(Locale.GERMANY);
        MockHttpServletResponse response = new MockHttpServletResponse();
        // Midnight of 1 March in the system zone, so the date tool shows that day whatever zone
        // the test runs in.
        Date day = Date.from(LocalDate.of(2024, 3, 1).atStartOfDay(ZoneId.systemDefault()).toInstant());

        view.render(Map.of("amount", 1234.5, "day", day), request, response);

        // German formats: 1234.5 becomes "1.234,50" and the date becomes "1. März 2024".
        assertEquals("Total 1.234,50 on 1. März 2024", response.getContentAsString().trim());
    }

    /** A templating tool that keeps the context it is initialised with. */
    public static class ContextTool implements TemplatingTool {
        /**
         * Static, so the test can read it after rendering; it is shared by every instance of the
         * tool.
         */
        static Context initialised;

        @Override
        public void init(Context ctx, VelocityEngine velocityEngine) {
            initialised = ctx;
        }
    }

    @Test
    void velocityInitialisesTemplatingToolsWithTheRenderContext() throws Exception {
        GenericWebApplicationContext wac = context(new VelocityTemplatingConfigurer() {
            @Override
            protected AbstractDefinitionProcessor createDefinitionProcessor() {
                // Reuses the parent's Velocity processor and only adds ContextTool under the
                // attribute name "tool".
                VelocityDefinitionProcessor processor = (VelocityDefinitionProcessor) super.createDefinitionProcessor();
                Properties tools = new Properties();
                tools.setProperty("tool", ContextTool.class.getName());
                processor.setToolAttributes(tools);
                return processor;
            }
        });
        View view = view(new TemplatingVelocityViewResolver(), wac, "report");

        view.render(Map.of("amount", 1, "day", new Date()), new MockHttpServletRequest(wac.getServletContext()),
                new MockHttpServletResponse());

        // The context given to init already holds the model value amount = 1, so tools are
        // initialised with the render context that includes the model.
        assertEquals(1, ContextTool.initialised.get("amount"));
    }

    @Test
    void templatingViewForwardsToTemplateOrIncludesWithinInclude() throws Exception {
        GenericWebApplicationContext wac = context(new TemplatingConfigurer());
        UrlBasedViewResolver resolver = new UrlBasedViewResolver();
        // A plain resolver that creates TemplatingView instances, with no Velocity processor
        // involved.
        resolver.setViewClass(TemplatingView.class);
        View view = view(resolver, wac, "page");

        MockHttpServletRequest request = new MockHttpServletRequest(wac.getServletContext());
        MockHttpServletResponse response = new MockHttpServletResponse();
        view.render(Map.of("user", "Ann"), request, response);
        // With no include in progress, the view forwards to the definition's page path and exposes
        // the model as request attributes.
        assertEquals("/WEB-INF/page.jsp", response.getForwardedUrl());
        assertEquals("Ann", request.getAttribute("user"));

        request = new MockHttpServletRequest(wac.getServletContext());
        // Marks the request as already inside an include, so the view includes the page instead of
        // forwarding.
        request.setAttribute(WebUtils.INCLUDE_REQUEST_URI_ATTRIBUTE, "/outer.jsp");
        response = new MockHttpServletResponse();
        view.render(Map.of(), request, response);
        assertEquals("/WEB-INF/page.jsp", response.getIncludedUrl());
        assertNull(response.getForwardedUrl());
    }
}
