package com.welvinex.awf.mail;

import org.springframework.mail.MailException;

/**
 * MailPreparationException will be thrown in case an operation prior to the actual send process fails.
 * It is a subclass of MailException and distinguishable from send failures. That is preparation exceptions
 * comprise exception from which a retry is never likely to succeed, e.g. an invalid e-mail address.
 *
 */
public class MailPreparationException extends MailException {

    /**
     * Construct a new MailPreparationException.
     *
     * @param msg Exception message.
     * @param ex Causing exception.
     */
    public MailPreparationException(String msg, Throwable ex) {
        // Extends Spring's MailException, so it is unchecked and handlers for MailException also
        // catch it.
        super(msg, ex);
    }

    public MailPreparationException(String msg) {
        super(msg);
    }
}
