/*
 * Issues form tickets and checks submitted forms against them. issueFormTicket generates a code,
 * registers a FormTicket under it and returns the code for the form to carry.
 * isValidFormSubmission reads that code from the request parameter named by formProtectionCode and
 * looks up the ticket. It then either records a use or, when the expiration policy reports the
 * ticket expired, deletes it. A registry must be set before setServletContext runs, since that
 * method asserts it and then publishes this instance as a context attribute.
 */
package com.welvinex.awf.security.ticket;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;

import org.springframework.util.Assert;
import org.springframework.util.StringUtils;
import org.springframework.web.context.ServletContextAware;

/**
 * Issues form tickets and validates submitted forms against them.
 */
public class FormProtector implements ServletContextAware {

    public static final String FORM_PROTECTOR = "formProtector";
    private String formProtectionCode = "__fpc";
    private TicketRegistry registry;
    private TicketGenerator generator = new DefaultTicketGenerator();
    private ExpirationPolicy expirationPolicy = new UseCountExpirationPolicy();

    public String issueFormTicket() {
        String ticketCode = generator.generateTicket();
        registry.addTicket(new FormTicket(ticketCode));
        return ticketCode;
    }

    public boolean isValidFormSubmission(HttpServletRequest request) {
        String ticketCode = request.getParameter(getFormProtectionCode());
        if (!StringUtils.hasText(ticketCode)) {
            return false;
        }
        FormTicket ticket = registry.getTicket(ticketCode, FormTicket.class);
        if (ticket == null) {
            return false;
        }
        // Locking the ticket makes the expiry check and use() one step per ticket. With the
        // default policy limit of one use, the first submission sees a use count of 0 and passes.
        // A second submission, even a concurrent one, sees the limit reached and is rejected.
        synchronized (ticket) {
            if (expirationPolicy.isExpired(ticket)) {
                registry.deleteTicket(ticketCode);
                return false;
            } else {
                ticket.use();
            }
            return true;
        }
    }

    public void setRegistry(TicketRegistry registry) {
        this.registry = registry;
    }

    public void setGenerator(TicketGenerator generator) {
        this.generator = generator;
    }

    public void setExpirationPolicy(ExpirationPolicy expirationPolicy) {
        this.expirationPolicy = expirationPolicy;
    }

    public void setFormProtectionCode(String formProtectionCode) {
        this.formProtectionCode = formProtectionCode;
    }

    public String getFormProtectionCode() {
        return formProtectionCode;
    }

    @Override
    public void setServletContext(ServletContext servletContext) {
        Assert.notNull(registry, "Registry must not be null.");
        servletContext.setAttribute(FORM_PROTECTOR, this);
    }

    private static final class FormTicket extends AbstractTicket {

        private FormTicket(String id) {
            super(id);
        }

    }

}
