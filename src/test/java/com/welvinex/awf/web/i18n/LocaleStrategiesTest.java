/*
 * Tests three locale resolving strategies against a supported list of English and Czech: the
 * Accept-Language header, a cookie and the session. Each returns a locale only when it matches the
 * list and null otherwise; only the cookie and session strategies can store a locale.
 */
package com.welvinex.awf.web.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jakarta.servlet.http.Cookie;

import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

class LocaleStrategiesTest {

    private static final Locale CS = Locale.forLanguageTag("cs");
    private static final Locale[] SUPPORTED = { Locale.ENGLISH, CS };

    @Test
    void acceptHeaderResolvesFirstSupportedLocaleAndCannotStore() {
        AcceptHeaderLocaleResolvingStrategy strategy = new AcceptHeaderLocaleResolvingStrategy();
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader("Accept-Language", "de-DE, cs-CZ;q=0.8, en;q=0.5");
        // de-DE is skipped as unsupported; cs-CZ matches the supported cs by language and is
        // returned with its country, before the lower-weighted en.
        assertEquals(Locale.forLanguageTag("cs-CZ"), strategy.resolveLocale(request, SUPPORTED));

        MockHttpServletRequest unsupported = new MockHttpServletRequest();
        unsupported.addHeader("Accept-Language", "de, fr");
        // No listed language is supported, so the result is null.
        assertNull(strategy.resolveLocale(unsupported, SUPPORTED));
        assertFalse(strategy.supportsLocaleChange());
        // The header strategy cannot store a choice and throws instead.
        assertThrows(UnsupportedOperationException.class,
                () -> strategy.setLocale(request, new MockHttpServletResponse(), CS));
    }

    @Test
    void cookieStoresLocaleAndResolvesItAmongSupported() {
        CookieLocaleResolvingStrategy strategy = new CookieLocaleResolvingStrategy();
        MockHttpServletResponse response = new MockHttpServletResponse();
        assertTrue(strategy.supportsLocaleChange());
        strategy.setLocale(new MockHttpServletRequest(), response, Locale.UK);
        Cookie stored = response.getCookie(CookieLocaleResolvingStrategy.DEFAULT_COOKIE_NAME);
        // The cookie holds the Locale.toString form, en_GB.
        assertEquals("en_GB", stored.getValue());

        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setCookies(stored);
        // UK resolves through the supported ENGLISH and keeps its country; with only Czech allowed
        // the same cookie gives null.
        assertEquals(Locale.UK, strategy.resolveLocale(request, SUPPORTED));
        assertNull(strategy.resolveLocale(request, new Locale[] { CS }));

        // a malformed client value leaves the decision to the next strategy
        request.setCookies(new Cookie(CookieLocaleResolvingStrategy.DEFAULT_COOKIE_NAME, "en.GB"));
        assertNull(strategy.resolveLocale(request, SUPPORTED));
    }

    @Test
    void sessionStoresLocaleAndResolvesItAmongSupported() {
        SessionLocaleResolvingStrategy strategy = new SessionLocaleResolvingStrategy();
        MockHttpServletRequest request = new MockHttpServletRequest();
        // An empty session yields null.
        assertNull(strategy.resolveLocale(request, SUPPORTED));
        assertTrue(strategy.supportsLocaleChange());

        strategy.setLocale(request, new MockHttpServletResponse(), CS);

        assertEquals(CS, strategy.resolveLocale(request, SUPPORTED));
        // A stored locale outside the supported list is not returned.
        assertNull(strategy.resolveLocale(request, new Locale[] { Locale.ENGLISH }));
    }
}
