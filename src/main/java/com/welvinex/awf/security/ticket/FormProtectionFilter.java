/*
 * Servlet filter that lets every non-POST request through unchecked. For POST requests whose URI
 * matches one of the Ant-style patterns, it asks the FormProtector whether the submission carries
 * a valid ticket. Valid submissions continue down the chain, and invalid ones are forwarded to the
 * error URI instead. A protector and a non-empty pattern list must be set, which
 * afterPropertiesSet asserts.
 */
package com.welvinex.awf.security.ticket;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.util.Collection;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.AntPathMatcher;
import org.springframework.util.Assert;
import org.springframework.util.PathMatcher;

/**
 * Checks POST requests to matching URLs for a valid form ticket and forwards
 * to the error URI if the ticket is not valid.
 */
public class FormProtectionFilter implements Filter, InitializingBean {

    private FormProtector protector;
    private final PathMatcher matcher = new AntPathMatcher();
    private Collection<String> urlPatterns;
    /**
     * Forward target on a failed check unless replaced through setErrorUri; it is resolved by the
     * request dispatcher.
     */
    private String errorUri = "/formProtectionFailed.do";


    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest httpServletRequest = (HttpServletRequest) request;
        String uri = httpServletRequest.getRequestURI();

        // Non-POST requests, such as GET, skip the pattern scan entirely and reach the next filter
        // unchanged.
        if (!httpServletRequest.getMethod().equals("POST")) {
            chain.doFilter(request, response);
            return;
        }

        // Patterns are matched against getRequestURI, which includes the context path; the first
        // match runs the check once and returns, so later patterns are never tried.
        for (String pattern : urlPatterns) {
            if (matcher.match(pattern, uri)) {
                protect(request, response, chain, httpServletRequest);
                return;
            }
        }
        chain.doFilter(request, response);
    }

    private void protect(ServletRequest request, ServletResponse response, FilterChain chain, HttpServletRequest httpServletRequest) throws IOException, ServletException {
        boolean validTicket = protector.isValidFormSubmission(httpServletRequest);
        if (validTicket) {
            chain.doFilter(request, response);
        } else {
            // Forwarding replaces the rest of the chain, so the original target never sees an
            // invalid submission.
            request.getRequestDispatcher(errorUri).forward(request, response);
        }
    }

    public void setProtector(FormProtector protector) {
        this.protector = protector;
    }

    public void setErrorUri(String errorUri) {
        this.errorUri = errorUri;
    }

    public void setUrlPatterns(Collection<String> urlPatterns) {
        this.urlPatterns = urlPatterns;
    }

    @Override
    public void destroy() {
        // noop
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        // noop
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        Assert.notNull(protector, "Protector must not be null.");
        Assert.notEmpty(urlPatterns, "UrlPatterns must not be empty.");
    }
}
