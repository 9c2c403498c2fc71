/*
 * Tests MailServiceImpl against a real SMTP server. Before each test, GreenMail starts on a free
 * loopback port, and the service gets a JavaMailSender pointed at it plus a Velocity engine that
 * loads from the classpath mail folder. A test sends one mail and then reads what each address
 * received. The tests cover locale-based template choice, the override address, sending from
 * explicit template resources, and a missing template. The server is stopped after each test, so
 * no mail carries over.
 */
package com.welvinex.awf.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.Address;
import jakarta.mail.Message.RecipientType;
import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.RuntimeConstants;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.core.io.ClassPathResource;
import org.springframework.mail.javamail.JavaMailSenderImpl;

class MailServiceImplTest {

    /**
     * Template lookup first tries welcome_de_AT, then welcome_de.
     */
    private static final Locale AUSTRIA = new Locale("de", "AT");

    private GreenMail greenMail;
    private MailServiceImpl mailService;

    @BeforeEach
    void startSmtpServer() throws Exception {
        // Port 0 picks a free port, and getSmtp().getPort() reads it back for the sender.
        greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        greenMail.start();
        JavaMailSenderImpl sender = new JavaMailSenderImpl();
        sender.setHost("127.0.0.1");
        sender.setPort(greenMail.getSmtp().getPort());

        // the engine resolves template names relative to templateBase
        VelocityEngine velocityEngine = new VelocityEngine();
        // getFile() only works while the classpath folder exists on the file system.
        velocityEngine.setProperty(RuntimeConstants.FILE_RESOURCE_LOADER_PATH,
            new ClassPathResource("mail/").getFile().getAbsolutePath());
        velocityEngine.init();

        mailService = new MailServiceImpl();
        mailService.setJavaMailSender(sender);
        mailService.setVelocityEngine(velocityEngine);
        mailService.setTemplateBase("classpath:mail/");
    }

    @AfterEach
    void stopSmtpServer() {
        greenMail.stop();
    }

    /**
     * Builds fresh parameters for each test. They have one To, one Cc and one Bcc address, a
     * reply-to, the merge value name=Eva, one attachment and one inline resource with the content
     * id logo.
     */
    private static MailParams params() {
        MailParams params = new MailParams("shop@shop.example", "Shop", "eva@to.example", "Eva Muster", "Willkommen");
        params.addCcAddress("office@cc.example", "Office");
        params.addBccAddress("audit@bcc.example", "Audit");
        params.setReplyTo(Map.of("help@shop.example", "Help Desk"));
        params.addObjectToMerge("name", "Eva");
        params.addAttachment("terms.txt", "classpath:mail/terms.txt");
        params.addInlineResource("logo", "classpath:mail/logo.svg");
        return params;
    }

    @Test
    void sendsTheMostSpecificTemplatesWithAddressesAttachmentAndInline() throws Exception {
        mailService.send(params(), "welcome", AUSTRIA);

        // welcome_de_AT has no HTML template, so welcome_de is used
        assertEquals(1, received("office@cc.example").size());
        assertEquals(1, received("audit@bcc.example").size());
        MimeMessage mail = received("eva@to.example").get(0);
        assertEquals("Willkommen", mail.getSubject());
        // toUnicodeString gives "Personal <address>" without encoding the personal name.
        assertEquals("Shop <shop@shop.example>", address(mail.getFrom()));
        assertEquals("Eva Muster <eva@to.example>", address(mail.getRecipients(RecipientType.TO)));
        assertEquals("Office <office@cc.example>", address(mail.getRecipients(RecipientType.CC)));
        assertEquals("Help Desk <help@shop.example>", address(mail.getReplyTo()));

        List<Part> parts = leafParts(mail);
        assertEquals("Grüß dich, Eva!", text(part(parts, "text/plain")));
        assertTrue(((String) part(parts, "text/html").getContent()).contains("<b>Eva</b>"));
        // The attachment is found by its file name, and the inline part by its Content-ID, which
        // carries angle brackets.
        Part attachment = parts.stream().filter(p -> "terms.txt".equals(fileName(p))).findFirst().orElseThrow();
        assertEquals(Part.ATTACHMENT, attachment.getDisposition());
        Part inline = parts.stream().filter(p -> "<logo>".equals(contentId(p))).findFirst().orElseThrow();
        assertEquals(Part.INLINE, inline.getDisposition());
    }

    @Test
    void overrideAddressReceivesTheMailInstead() throws Exception {
        // Turning off HTML changes the template choice. The text-only welcome_de_AT now matches.
        mailService.setIncludeHtml(false);
        mailService.setOverrideToAddress("qa@override.example");
        mailService.send(params(), "welcome", AUSTRIA);

        // None of the addresses in the parameters gets a copy.
        assertEquals(List.of(), received("eva@to.example"));
        assertEquals(List.of(), received("office@cc.example"));
        assertEquals(List.of(), received("audit@bcc.example"));
        MimeMessage mail = received("qa@override.example").get(0);
        // text only: welcome_de_AT is the most specific
        assertEquals("Servus Eva!", text(part(leafParts(mail), "text/plain")));
        // part() returns null when no leaf part has the HTML type.
        assertNull(part(leafParts(mail), "text/html"));
    }

    @Test
    void sendsFromTemplateResources() throws Exception {
        // Explicit resources bypass the locale lookup, so the plain welcome templates are used.
        mailService.send(params(), new ClassPathResource("mail/welcome.text.vm"),
            new ClassPathResource("mail/welcome.html.vm"));

        MimeMessage mail = received("eva@to.example").get(0);
        assertEquals("Willkommen", mail.getSubject());
        List<Part> parts = leafParts(mail);
        assertEquals("Hello Eva, welcome.", text(part(parts, "text/plain")));
        assertTrue(((String) part(parts, "text/html").getContent()).contains("<b>Eva</b>"));
        assertTrue(parts.stream().anyMatch(p -> "terms.txt".equals(fileName(p))));
    }

    @Test
    void missingTemplateFailsAndNothingIsSent() {
        // The failure happens before sending, so GreenMail has received nothing.
        assertThrows(MailPreparationException.class, () -> mailService.send(params(), "nosuchtemplate", AUSTRIA));
        assertEquals(0, greenMail.getReceivedMessages().length);
    }

    private List<MimeMessage> received(String address) {
        // Selects the mails delivered to one address. The second predicate accepts every message.
        return greenMail.findReceivedMessages(user -> address.equals(user.getEmail()), mail -> true).toList();
    }

    private static String address(Address[] addresses) {
        // Exactly one address is expected. Otherwise the comparison of a single string would hide
        // the extra ones.
        assertEquals(1, addresses.length);
        return ((InternetAddress) addresses[0]).toUnicodeString();
    }

    private static String text(Part part) throws Exception {
        // Strips the line breaks the templates leave around the text.
        return ((String) part.getContent()).strip();
    }

    /**
     * Walks nested multiparts depth-first and returns the non-multipart parts in document order. A
     * non-multipart message yields itself.
     */
    private static List<Part> leafParts(Part part) throws Exception {
        List<Part> result = new ArrayList<>();
        if (part.getContent() instanceof Multipart multipart) {
            for (int i = 0; i < multipart.getCount(); i++) {
                result.addAll(leafParts(multipart.getBodyPart(i)));
            }
        } else {
            result.add(part);
        }
        return result;
    }

    private static Part part(List<Part> parts, String mimeType) throws Exception {
        for (Part part : parts) {
            // The null file name skips attachments. Without it, terms.txt would be picked as the
            // text/plain body.
            if (part.isMimeType(mimeType) && part.getFileName() == null) {
                return part;
            }
        }
        return null;
    }

    private static String fileName(Part part) {
        try {
            return part.getFileName();
        } catch (Exception ex) {
            // Wraps the checked exception so the helper can be used inside stream lambdas.
            throw new IllegalStateException(ex);
        }
    }

    private static String contentId(Part part) {
        try {
            String[] ids = part.getHeader("Content-ID");
            // Returns the first Content-ID header, or null if the part has none.
            return ids == null ? null : ids[0];
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }
}
