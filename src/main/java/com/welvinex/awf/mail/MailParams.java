/*
 * Holds the data for one e-mail: from, to, cc, bcc and reply-to maps keyed by address with the
 * display name as value, a subject, objects for template merging, inline resources keyed by
 * content id and attachments keyed by file name. The constructors fill from, to and subject. The
 * add methods create an address or merge map on first use, while the setters and the full
 * constructor keep the caller's map itself. The subject is never left null, because every
 * constructor and setSubject pass it through validateSubject, which turns null into an empty
 * string.
 */
package com.welvinex.awf.mail;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.util.Assert;

/**
 * MailParams is a straight forward representation of parameters needed to send an e-mail.
 */
public class MailParams {

    //~ Instance fields ========================================================

    private Map<String, String> from;
    private Map<String, String> to;
    private Map<String, String> cc;
    private Map<String, String> bcc;
    private Map<String, String> replyTo;
    private String subject;
    /**
     * Stays null until the full constructor, setMergeObjects or addObjectToMerge supplies a map.
     */
    private Map<String, Object> mergeObjects;

    /**
     * Created eagerly, unlike the address maps, so addInlineResource works without calling a
     * setter first.
     */
    private Map<String, String> inlineResources = new HashMap<>();
    /**
     * A LinkedHashMap keeps attachments in the order they were added; adding an existing file name
     * again replaces its resource but keeps its first position.
     */
    private Map<String, String> attachments = new LinkedHashMap<>();


    //~ Constructors ===========================================================

    public MailParams(
            String fromAddr,
            String toAddr,
            String subject
            ) {
        // Both display names are null, so each map holds one entry such as "a@x" -> null.
        this(fromAddr, null, toAddr, null, subject);
    }

    /**
     * Very simple sending a message containing parameters.
     */
    public MailParams(
            String fromAddress,
            String fromName,
            String toAddress,
            String toName,
            String subject
            ) {
        setMailParams(fromAddress, fromName, toAddress, toName, subject);
    }

    /**
     * Very simple sending a message containing parameters.
     */
    public MailParams(
            String fromAddress,
            String fromName,
            Map<String, String> to,
            String subject
            ) {
        setMailParams(fromAddress, fromName, to, subject);
    }

    /**
     * Runs no address checks: any map may be null and is kept by reference, and replyTo stays
     * null.
     */
    public MailParams(
            Map<String, String> from,
            Map<String, String> to,
            Map<String, String> cc,
            Map<String, String> bcc,
            String subject,
            Map<String, Object> mergeObjects
            ) {
        this.from = from;
        this.to = to;
        this.cc = cc;
        this.bcc = bcc;
        this.subject = subject;
        validateSubject();
        this.mergeObjects = mergeObjects;
    }


    //~ Methods ================================================================

    public String addFromAddress(String address, String name) {
        // The map is created on first use; put returns the name previously stored for this
        // address, or null if the address is new or had no name.
        if (from == null) {
            from = new HashMap<>();
        }
        return from.put(address, name);
    }

    public String addToAddress(String address, String name) {
        if (to == null) {
            to = new HashMap<>();
        }
        return to.put(address, name);
    }

    public String addCcAddress(String address, String name) {
        if (cc == null) {
            cc = new HashMap<>();
        }

        return cc.put(address, name);
    }

    public String addBccAddress(String address, String name) {
        if (bcc == null) {
            bcc = new HashMap<>();
        }

        return bcc.put(address, name);
    }


    private void setMailParams(
            String fromAddress,
            String fromName,
            String toAddress,
            String toName,
            String subject) {

        // Assert.hasText throws IllegalArgumentException for a null, empty or whitespace-only
        // address before any field is changed.
        Assert.hasText(fromAddress, "FromAddress must not be empty.");
        Assert.hasText(toAddress, "ToAddress must not be empty.");

        // New maps replace any earlier ones, so each holds exactly the single given address.
        from = new HashMap<>();
        to = new HashMap<>();

        from.put(fromAddress, fromName);
        to.put(toAddress, toName);

        this.subject = subject;
        validateSubject();
    }

    private void setMailParams(
            String fromAddress,
            String fromName,
            Map<String, String> to,
            String subject
    ) {

        Assert.hasText(fromAddress, "FromAddress must not be empty.");
        // Only null is rejected; an empty map is accepted.
        Assert.notNull(to, "To must not be null.");

        from = new HashMap<>();
        // The caller's map is kept, not copied, so later addToAddress calls write into that same
        // map.
        this.to = to;

        from.put(fromAddress, fromName);
        this.subject = subject;
        validateSubject();
    }

    /**
     * Add an object for free form merging in a template.
     * Note: The specific implementations might assume certain objects,
     * such as from properties etc.
     */
    public Object addObjectToMerge(String paramName, Object paramObject) {
        // Created lazily; put returns the object previously merged under this name, or null.
        if (mergeObjects == null) {
            mergeObjects = new HashMap<>();
        }

        return mergeObjects.put(paramName, paramObject);
    }

    public Map<String, String> getFrom() {
        return from;
    }

    public void setFrom(Map<String, String> from) {
        this.from = from;
    }

    public Map<String, String> getTo() {
        return to;
    }

    public void setTo(Map<String, String> to) {
        this.to = to;
    }

    public Map<String, String> getCc() {
        return cc;
    }

    public void setCc(Map<String, String> cc) {
        this.cc = cc;
    }

    public Map<String, String> getBcc() {
        return bcc;
    }

    public void setBcc(Map<String, String> bcc) {
        this.bcc = bcc;
    }

    public Map<String, String> getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(Map<String, String> replyTo) {
        this.replyTo = replyTo;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        // Assign first and then normalise, so setSubject(null) stores "".
        this.subject = subject;
        validateSubject();
    }

    /**
     * Called after every write to subject, which keeps getSubject from ever returning null.
     */
    private void validateSubject() {
        if (subject == null) {
            subject = "";
        }
    }

    public Map<String, Object> getMergeObjects() {
        return mergeObjects;
    }

    public void setMergeObjects(Map<String, Object> mergeObjects) {
        this.mergeObjects = mergeObjects;
    }

    public Map<String, String> getInlineResources() {
        return inlineResources;
    }

    public void setInlineResources(Map<String, String> inlineResources) {
        this.inlineResources = inlineResources;
    }

    public void addInlineResource(String contentId, String resource) {
        this.inlineResources.put(contentId, resource);
    }

    public Map<String, String> getAttachments() {
        return attachments;
    }

    public void setAttachments(Map<String, String> attachments) {
        this.attachments = attachments;
    }

    public void addAttachment(String fileName, String resource) {
        // A file name that is already present gets its resource replaced rather than a second
        // attachment.
        this.attachments.put(fileName, resource);
    }
}
