package com.welvinex.awf.security.ticket;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;

class FormProtectionTest {

    private final MockServletContext servletContext = new MockServletContext();
    private final FormProtectionFilter filter = new FormProtectionFilter();

    FormProtectionTest() throws Exception {
        FormProtector protector = new FormProtector();
        protector.setRegistry(new DefaultTicketRegistry());
        protector.setServletContext(servletContext);
        // Reads the protector from the servlet-context attribute rather than the local variable,
        // so this depends on setServletContext having stored it there.
        filter.setProtector((FormProtector) servletContext.getAttribute(FormProtector.FORM_PROTECTOR));
        // The pattern includes the "/app" context path that submit sets on every request.
        filter.setUrlPatterns(List.of("/app/secure/**"));
        filter.setErrorUri("/formError");
        // Called by hand once every setter has run.
        filter.afterPropertiesSet();
    }

    @Test
    void postWithFreshTicketPassesOnce() throws Exception {
        // A fresh ticket lets the first POST through and is used up by it; the same ticket on a
        // second POST is forwarded to the error URI.
        String ticket = protector().issueFormTicket();
        assertEquals("passed", submit("POST", "/app/secure/save", ticket));
        assertEquals("/formError", submit("POST", "/app/secure/save", ticket));
    }

    @Test
    void missingOrUnknownTicketIsForwardedToErrorUri() throws Exception {
        assertEquals("/formError", submit("POST", "/app/secure/save", null));
        assertEquals("/formError", submit("POST", "/app/secure/save", "unknown"));
    }

    @Test
    void getRequestsAndUnprotectedUrlsPassUntouched() throws Exception {
        // A GET to a protected URL passes without a ticket, and so does a POST outside the
        // pattern.
        assertEquals("passed", submit("GET", "/app/secure/save", null));
        assertEquals("passed", submit("POST", "/app/open/save", null));
    }

    private FormProtector protector() {
        return (FormProtector) servletContext.getAttribute(FormProtector.FORM_PROTECTOR);
    }

    private String submit(String method, String uri, String ticket) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest(servletContext, method, uri);
        request.setContextPath("/app");
        if (ticket != null) {
            // The parameter name comes from the protector, so the test follows whatever name it
            // uses.
            request.addParameter(protector().getFormProtectionCode(), ticket);
        }
        MockHttpServletResponse response = new MockHttpServletResponse();
        MockFilterChain chain = new MockFilterChain();
        filter.doFilter(request, response, chain);
        // MockFilterChain records the request only when the filter calls it. A null request means
        // the filter stopped the chain, and the forwarded URL shows where it sent the request
        // instead.
        return chain.getRequest() != null ? "passed" : response.getForwardedUrl();
    }
}
