/*
 * Checks ChainedThemeResolver with a session, a cookie and a fixed strategy over the supported
 * themes blue and green, and checks a resource bundle theme source. Each test builds its own
 * resolver through resolver(), so no resolver state is shared between tests.
 */
package com.welvinex.awf.web.theme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import jakarta.servlet.http.Cookie;

import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

class ThemesTest {

    /**
     * Both names are read from the strategy classes, so the tests follow whatever names those
     * classes use.
     */
    private static final String SESSION_ATTR = SessionThemeResolvingStrategy.THEME_SESSION_ATTRIBUTE_NAME;
    private static final String COOKIE = CookieThemeResolvingStrategy.DEFAULT_COOKIE_NAME;

    private ChainedThemeResolver resolver() throws Exception {
        FixedThemeResolvingStrategy fixed = new FixedThemeResolvingStrategy();
        fixed.setDefaultThemeName("blue");
        ChainedThemeResolver resolver = new ChainedThemeResolver();
        resolver.setSupportedThemesCsv("blue,green");
        resolver.setStrategies(new ThemeResolvingStrategy[] {
                new SessionThemeResolvingStrategy(), new CookieThemeResolvingStrategy(), fixed });
        // afterPropertiesSet is called by hand, since no Spring container builds this resolver.
        resolver.afterPropertiesSet();
        return resolver;
    }

    @Test
    void chainedResolverResolvesThroughSessionCookieAndFixedWithinSupportedThemes() throws Exception {
        ChainedThemeResolver resolver = resolver();
        // An empty request has no session value and no cookie, so the fixed strategy answers
        // 'blue'.
        assertEquals("blue", resolver.resolveThemeName(new MockHttpServletRequest()));

        MockHttpServletRequest withCookie = new MockHttpServletRequest();
        withCookie.setCookies(new Cookie(COOKIE, "green"));
        assertEquals("green", resolver.resolveThemeName(withCookie));

        MockHttpServletRequest unsupportedCookie = new MockHttpServletRequest();
        unsupportedCookie.setCookies(new Cookie(COOKIE, "red"));
        // 'red' is not among the supported themes, so the cookie is passed over and the fixed
        // default wins.
        assertEquals("blue", resolver.resolveThemeName(unsupportedCookie));

        MockHttpServletRequest sessionFirst = new MockHttpServletRequest();
        sessionFirst.getSession().setAttribute(SESSION_ATTR, "green");
        sessionFirst.setCookies(new Cookie(COOKIE, "blue"));
        // The session is asked before the cookie, so its 'green' beats the cookie's 'blue'.
        assertEquals("green", resolver.resolveThemeName(sessionFirst));
    }

    @Test
    void chainedResolverStoresChangeThroughItsStrategies() throws Exception {
        ChainedThemeResolver resolver = resolver();
        MockHttpServletRequest request = new MockHttpServletRequest();
        MockHttpServletResponse response = new MockHttpServletResponse();

        resolver.setThemeName(request, response, "green");

        assertEquals("green", request.getSession().getAttribute(SESSION_ATTR));
        assertEquals("green", response.getCookie(COOKIE).getValue());
        assertEquals("green", resolver.resolveThemeName(request));

        MockHttpServletRequest other = new MockHttpServletRequest();
        MockHttpServletResponse otherResponse = new MockHttpServletResponse();
        // Storing the unsupported 'red' neither creates a session, as getSession(false) returning
        // null shows, nor sets a cookie.
        resolver.setThemeName(other, otherResponse, "red");
        assertNull(other.getSession(false));
        assertNull(otherResponse.getCookie(COOKIE));
    }

    @Test
    void themeSourceLoadsThemePropertiesUnderItsPrefix() {
        ReloadableResourceBundleThemeSource source = new ReloadableResourceBundleThemeSource();
        source.setBasenamePrefix("web/themes/");

        assertEquals("/css/blue.css", source.getTheme("blue").getMessageSource().getMessage("stylesheet", null, Locale.ENGLISH));
    }
}
