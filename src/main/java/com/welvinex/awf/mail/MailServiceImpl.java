/*
 * Builds and sends multipart MIME mail whose bodies are rendered from Velocity templates. The
 * templates come either from explicit resources or from a template name resolved against a locale.
 * Both send paths fill a MimeMessageHelper in the same order: addresses through addAddresses, the
 * text and optional HTML body, the subject, attachments, then inline resources, after which the
 * JavaMailSender sends it. The locale path first asks resolveLocalizedTemplate, which walks
 * candidates from calculateFilenamesForLocale and caches the first base name whose template files
 * exist. The setters configure shared state used by every send, and failures surface as
 * MailPreparationException.
 */
package com.welvinex.awf.mail;

import jakarta.mail.MessagingException;
import jakarta.mail.internet.MimeMessage;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.exception.VelocityException;
import org.apache.velocity.runtime.RuntimeServices;
import org.apache.velocity.runtime.RuntimeSingleton;
import org.apache.velocity.runtime.parser.node.SimpleNode;
import org.springframework.context.ResourceLoaderAware;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.ui.velocity.VelocityEngineUtils;
import org.springframework.util.Assert;

/**
 * Basic implementation of the <code>MailService</code> interface.
 *
 */
public class MailServiceImpl implements MailService, ResourceLoaderAware {

    /**
     * Selectors passed to addAddresses to choose which header each address map fills; any other
     * value makes addAddresses throw IllegalArgumentException.
     */
    private static final int TYPE_FROM = 0;
    private static final int TYPE_TO = 1;
    private static final int TYPE_CC = 2;
    private static final int TYPE_BCC = 3;
    private static final int TYPE_REPLY_TO = 4;

    private JavaMailSender javaMailSender;
    private VelocityEngine velocityEngine;
    /**
     * Prefix joined directly in front of candidate paths when resolveLocalizedTemplate checks that
     * templates exist; null means no prefix, and no separator is inserted, so prefix "mail/" with
     * name "welcome" gives "mail/welcome.text.vm".
     */
    private String templateBase;
    /**
     * Used for template existence checks, attachments and inline resources; when the bean runs in
     * a Spring context, Spring replaces the default through setResourceLoader because the class is
     * ResourceLoaderAware.
     */
    private ResourceLoader resourceLoader = new DefaultResourceLoader();
    /**
     * When true, the locale path renders an HTML body, and a candidate counts as found only if its
     * HTML variant also exists; the resource-based send ignores this flag.
     */
    private boolean includeHtml = true;
    /**
     * When set, every address of every type, sender and reply-to included, is replaced by this one
     * while the display names are kept.
     */
    private String overrideToAddress;
    /**
     * Suffixes appended to a resolved base name; for base "welcome_de" the defaults give
     * "welcome_de.text.vm" and "welcome_de.html.vm".
     */
    private String textSuffix = ".text.vm";
    private String htmlSuffix = ".html.vm";
    /**
     * Charset for the MIME message and for the Velocity merges on the locale path; mergeInternal
     * always reads its files as UTF-8, whatever is set here.
     */
    private String encoding = "UTF-8";

    /**
     * Maps locale, then template name, to the resolved base name. It is guarded by its own
     * monitor, holds only successful lookups and is never cleared, so later setter changes do not
     * affect names already cached.
     */
    private final Map<Locale, Map<String, String>> templateCache = new HashMap<>();

    /**
     * Sets the javaMailSender.
     *
     * @param javaMailSender the javaMailSender to set
     */
    public void setJavaMailSender(JavaMailSender javaMailSender) {
        this.javaMailSender = javaMailSender;
    }

    /**
     * Sets the velocityEngine.
     *
     * @param velocityEngine the velocityEngine to set
     */
    public void setVelocityEngine(VelocityEngine velocityEngine) {
        this.velocityEngine = velocityEngine;
    }

    /**
     * Sets the templateBase.
     *
     * @param templateBase the templateBase to set
     */
    public void setTemplateBase(String templateBase) {
        this.templateBase = templateBase;
    }

    /**
     * Sets the overrideToAddress.
     *
     * @param overrideToAddress the overrideToAddress to set
     */
    public void setOverrideToAddress(String overrideToAddress) {
        this.overrideToAddress = overrideToAddress;
    }

    /**
     * Sets the resourceLoader.
     *
     * @param resourceLoader the resourceLoader to set
     */
    public void setResourceLoader(ResourceLoader resourceLoader) {
        this.resourceLoader = resourceLoader;
    }

    /**
     * Sets the includeHtml.
     *
     * @param includeHtml the includeHtml to set
     */
    public void setIncludeHtml(boolean includeHtml) {
        this.includeHtml = includeHtml;
    }

    /**
     * Sets the htmlSuffix.
     *
     * @param htmlSuffix the htmlSuffix to set
     */
    public void setHtmlSuffix(String htmlSuffix) {
        this.htmlSuffix = htmlSuffix;
    }

    /**
     * Sets the textSuffix.
     *
     * @param textSuffix the textSuffix to set
     */
    public void setTextSuffix(String textSuffix) {
        this.textSuffix = textSuffix;
    }

    @Override
    public void send(MailParams mailParams, Resource txtTemplate, Resource htmlTemplate) {
        // Only the text template is required; a null HTML template leads to a plain-text body
        // further down, regardless of includeHtml.
        Assert.notNull(txtTemplate, "TxtTemplate must not be null.");
        MimeMessage message = javaMailSender.createMimeMessage();
        try {
            // The true flag makes the message multipart, which addAttachments and addInlines rely
            // on.
            MimeMessageHelper helper = new MimeMessageHelper(message, true, encoding);
            addAddresses(helper, mailParams.getFrom(), TYPE_FROM);
            addAddresses(helper, mailParams.getTo(), TYPE_TO);
            addAddresses(helper, mailParams.getCc(), TYPE_CC);
            addAddresses(helper, mailParams.getBcc(), TYPE_BCC);
            addAddresses(helper, mailParams.getReplyTo(), TYPE_REPLY_TO);
            String text = mergeInternal(txtTemplate, mailParams.getMergeObjects());
            if (htmlTemplate != null) {
                String html = mergeInternal(htmlTemplate, mailParams.getMergeObjects());
                helper.setText(text, html);
            } else {
                helper.setText(text);
            }
            helper.setSubject(mailParams.getSubject());
            addAttachments(mailParams, helper);
            // Inline parts are added after setText, which is the order MimeMessageHelper needs for
            // inline references in the body to resolve.
            addInlines(mailParams, helper);
            javaMailSender.send(message);
        } catch (VelocityException ex) {
            throw new MailPreparationException("Error rendering the mail body", ex);
        } catch (Exception ex) {
            throw new MailPreparationException("Error creating the mail message", ex);
        }
    }

    /**
     * Merge the template with data.
     *
     * @param templateResource the templateResource
     * @param dataMap e.g. merge objects.
     *
     * @return the merged output
     */
    private String mergeInternal(Resource templateResource, Map<String, Object> dataMap) {
        // Works on the shared Velocity runtime singleton rather than the injected velocityEngine,
        // and runs its init again on each call.
        RuntimeServices runtimeServices = RuntimeSingleton.getRuntimeServices();
        Reader reader = null;
        try {
            runtimeServices.init();
            // This first template only gives the parse call a named template; the template that is
            // actually merged is built afterwards from the parsed node tree.
            Template mockTemplate = new Template();
            mockTemplate.setName("templateName");
            // getFile requires the resource to be backed by a file on disk, so a classpath entry
            // inside a jar fails here; the content is decoded as UTF-8 whatever encoding is
            // configured.
            reader = new InputStreamReader(new FileInputStream(templateResource.getFile()), StandardCharsets.UTF_8);
            SimpleNode node = runtimeServices.parse(reader, mockTemplate);
            Template template = new Template();
            template.setRuntimeServices(runtimeServices);
            template.setData(node);
            template.initDocument();
            // The merge objects become the Velocity variables, so a map key "user" is reachable as
            // $user in the template.
            VelocityContext velocityContext = new VelocityContext(dataMap);
            StringWriter result = new StringWriter();
            template.merge(velocityContext, result);
            return result.toString();
        } catch (Exception e) {
            throw new MailPreparationException("Error creating the mail message", e);
        } finally {
            // Runs on success and failure alike; reader stays null if opening the file failed, and
            // closeQuietly tolerates that.
            IOUtils.closeQuietly(reader);
        }

    }

    @Override
    public void send(MailParams mailParams, String template, Locale locale) {
        try {
            sendInternal(mailParams, template, locale);
        } catch (VelocityException ex) {
            throw new MailPreparationException("Error rendering the mail body", ex);
        } catch (Exception ex) {
            throw new MailPreparationException("Error creating the mail message", ex);
        }
    }

    /**
     * Internal sending
     *
     * @param mailParams MailParams
     * @param template template
     * @param locale Locale
     *
     * @throws VelocityException VelocityException
     * @throws Exception Exception
     */
    protected void sendInternal(MailParams mailParams, String template, Locale locale) throws VelocityException, Exception {

        MimeMessage message = javaMailSender.createMimeMessage();

        MimeMessageHelper helper;
        try {
            helper = new MimeMessageHelper(message, true, encoding);
        } catch (MessagingException ex) {
            throw new MailPreparationException("Unable to create the MIME message helper", ex);
        }

        addAddresses(helper, mailParams.getFrom(), TYPE_FROM);
        addAddresses(helper, mailParams.getTo(), TYPE_TO);
        addAddresses(helper, mailParams.getCc(), TYPE_CC);
        addAddresses(helper, mailParams.getBcc(), TYPE_BCC);
        addAddresses(helper, mailParams.getReplyTo(), TYPE_REPLY_TO);

        // A null result means no candidate for this template and locale had all the required
        // files.
        String localizedTemplate = resolveLocalizedTemplate(template, locale);
        if (localizedTemplate == null) {
            throw new MailPreparationException("Unable to find necessary templates for mail template '" + template
                    + "' and locale '" + locale + "'.");
        }

        // The engine receives the base name plus suffix without templateBase, so its own loader
        // must find the template under that name, while the existence check used templateBase and
        // resourceLoader.
        String text = VelocityEngineUtils.mergeTemplateIntoString(velocityEngine, localizedTemplate + textSuffix,
                encoding, mailParams.getMergeObjects());
        if (includeHtml) {
            String html = VelocityEngineUtils.mergeTemplateIntoString(velocityEngine, localizedTemplate + htmlSuffix,
                    encoding, mailParams.getMergeObjects());
            helper.setText(text, html);
        } else {
            helper.setText(text);
        }

        helper.setSubject(mailParams.getSubject());

        addAttachments(mailParams, helper);

        addInlines(mailParams, helper);

        // Send it
        javaMailSender.send(message);
    }

    /**
     * resolveLocalizedTemplate
     *
     * @param template template
     * @param locale Locale
     *
     * @return localizedTemplate
     *
     * @see #calculateFilenamesForLocale(String, Locale)
     */
    protected String resolveLocalizedTemplate(String template, Locale locale) {
        // The whole lookup, including the resource checks, runs under the cache monitor, so
        // concurrent first lookups are serialized and each locale and template pair is stored
        // once.
        synchronized (templateCache) {
            Map<String, String> inner = templateCache.get(locale);
            if (inner != null) {
                String filename = inner.get(template);
                if (filename != null) {
                    return filename;
                }
            }

            // Candidates run from most to least specific, so the first existing match wins; failed
            // lookups are not cached and are checked again on every call.
            List<String> filenames = calculateFilenamesForLocale(template, locale);
            for (String file : filenames) {

                String txtResourcePath = file + textSuffix;
                String htmlResourcePath = file + htmlSuffix;

                if (templateBase != null) {
                    txtResourcePath = templateBase + txtResourcePath;
                    htmlResourcePath = templateBase + htmlResourcePath;
                }

                Resource textResource = resourceLoader.getResource(txtResourcePath);
                Resource htmlResource = resourceLoader.getResource(htmlResourcePath);

                // With includeHtml true and only welcome_de.text.vm present, candidate welcome_de
                // is skipped and the loop falls back to welcome.
                if (textResource.exists() && (!includeHtml || htmlResource.exists())) {
                    if (inner == null) {
                        inner = new HashMap<>();
                        templateCache.put(locale, inner);
                    }

                    // The cached value is the base name without templateBase or suffix, the form
                    // to which sendInternal appends its suffixes.
                    inner.put(template, file);
                    return file;
                }
            }
            return null;

        }
    }

    /**
     * Calculate the filenames for the given bundle basename and Locale. Will calculate filenames for
     * the given Locale and the default file.
     *
     * @param basename the basename of the bundle
     * @param locale the locale
     * @return the List of filenames to check
     */
    protected List<String> calculateFilenamesForLocale(String basename, Locale locale) {
        // Capacity four fits the base name plus up to three locale parts.
        List<String> result = new ArrayList<>(4);
        result.add(basename);

        // locale must be non-null. An empty language with country CH still yields welcome_CH ahead
        // of welcome.
        String language = locale.getLanguage();
        String country = locale.getCountry();
        String variant = locale.getVariant();
        // Each part is appended to the previous one and the result is inserted at the front, so
        // the list ends most specific first: welcome with locale de_CH yields welcome_de_CH,
        // welcome_de, welcome.
        StringBuilder temp = new StringBuilder(basename);

        if (!language.isEmpty()) {
            temp.append('_').append(language);
            result.add(0, temp.toString());
        }

        if (!country.isEmpty()) {
            temp.append('_').append(country);
            result.add(0, temp.toString());
        }

        if (!variant.isEmpty()) {
            temp.append('_').append(variant);
            result.add(0, temp.toString());
        }

        return result;
    }

    /**
     * Add addresses by type.
     *
     * @param helper MimeMessageHelper
     * @param addresses addresses
     * @param type type
     * @throws Exception Exception
     */
    private void addAddresses(MimeMessageHelper helper, Map<String, String> addresses, int type) throws Exception {
        // A null or empty map adds nothing for that type, so any of the five address kinds may be
        // omitted.
        if (addresses == null || addresses.isEmpty()) {
            return;
        }

        // Keys are addresses and values are display names. With two To entries and an override
        // address set, both entries produce To recipients with the same override address and their
        // own names.
        for (Map.Entry<String, String> entry : addresses.entrySet()) {
            String name = entry.getValue();
            String recipient = entry.getKey();
            if (overrideToAddress != null) {
                recipient = overrideToAddress;
            }

            switch (type) {
                // Sender and reply-to are set rather than added, so with several entries the last
                // one in the map's iteration order wins.
                case TYPE_FROM:
                    helper.setFrom(recipient, name);
                    break;
                case TYPE_TO:
                    helper.addTo(recipient, name);
                    break;
                case TYPE_CC:
                    helper.addCc(recipient, name);
                    break;
                case TYPE_BCC:
                    helper.addBcc(recipient, name);
                    break;
                case TYPE_REPLY_TO:
                    helper.setReplyTo(recipient, name);
                    break;
                default:
                    throw new IllegalArgumentException("Unsupported address type " + type);
            }
        }
    }

    /**
     * addInlines
     *
     * @param mailParams mailParams
     * @param helper MimeMessageHelper
     * @throws Exception Exception
     */
    protected void addInlines(MailParams mailParams, MimeMessageHelper helper) throws Exception {
        // Unlike the address maps, this map is not null-checked, so MailParams must return a map,
        // possibly empty; keys are content ids and values are resource locations.
        Map<String, String> inlineResources = mailParams.getInlineResources();
        for (Map.Entry<String, String> entry : inlineResources.entrySet()) {
            Resource resource = resourceLoader.getResource(entry.getValue());
            helper.addInline(entry.getKey(), resource);
        }
    }

    /**
     * addAttachments
     *
     * @param mailParams mailParams.
     * @param helper MimeMessageHelper
     */
    protected void addAttachments(MailParams mailParams, MimeMessageHelper helper) {
        // Keys become the attachment file names and values are locations resolved by
        // resourceLoader; the first attachment that fails aborts the whole message.
        for (Map.Entry<String, String> entry : mailParams.getAttachments().entrySet()) {
            String fileName = entry.getKey();
            String resourcePath = entry.getValue();
            Resource resource = resourceLoader.getResource(resourcePath);
            try {
                helper.addAttachment(fileName, resource);
            } catch (MessagingException me) {
                throw new MailPreparationException("Unable to add an attachment '" + resourcePath + "'.", me);
            }
        }
    }

    /**
     * Set encoding encoding
     *
     * @param encoding to set
     */
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

}
