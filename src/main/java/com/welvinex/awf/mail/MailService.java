package com.welvinex.awf.mail;

import java.util.Locale;

import org.springframework.core.io.Resource;

/**
 * MailService contains abstract mail send methods for simple and multipart messages.
 */
public interface MailService {

    /**
     * Send an e-mail based on expected resources layout.
     * <ul>
     * <li>templateName.htm -- Html</li>
     * <li>templateName.txt -- Txt</li>
     * </ul>
     * <p/>
     * by applying template merging on the resources and send it out as e-mail.
     */
    void send(MailParams mailParams, String templateName, Locale locale);

    /**
     * Send an e-mail using a text template resource and an optional HTML template resource.
     * <p/>
     * Based on the template the payload will be created and send as e-mail.
     */
    void send(MailParams mailParams, Resource txtTemplate, Resource htmlTemplate);
}
