package com.welvinex.awf.web.vc;

import com.welvinex.awf.web.WebUtils;
import com.welvinex.awf.web.vc.templates.TagTemplateFactory;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.jsp.JspContext;
import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspTagException;
import jakarta.servlet.jsp.PageContext;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.springframework.context.MessageSource;
import org.springframework.context.NoSuchMessageException;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.web.servlet.support.RequestContextUtils;

/**
 * Commonly used utilities for tags such as request/response processing tools.
 */
public final class TagUtils {

    /**
     * Fragment-only or bang URLs that are passed through unchanged instead of being made absolute.
     */
    private static final String[] specialUrl = new String[]{"#", "!"};

    public static final String FIELD_CHECKER_ATTR_NAME = "fieldCheckerCfg";

    public static final String DATA_TYPE_REGISTRY_ATTR = "com.welvinex.awf.web.tags.vc.table.DataTypeRegistry";
    public static final String TAG_TEMPLATE_FACTORY_ATTR = "com.welvinex.awf.web.tags.vc.table.TagTemplateFactory";

    public static final String UNDEFINED_KEY = "???";

    /** Chars that might exist in a scheme. */
    public static final String VALID_SCHEME_CHARS =
            "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789+.-";

    private static final int DEFAULT_HTTP_PORT = 80;
    private static final int DEFAULT_HTTPS_PORT = 443;

    /**
     * Finds a required attribute in Jsp context/scopes.
     * @param ctx Jsp context to search the attribute in.
     * @param name Name of the attribute.
     * @return Value of the attribute. Will never be null as in such case an IllegalArgumentException would be thrown.
     */
    public static Object findRequiredAttribute(JspContext ctx, String name) {
        // Verify pre-conditions:
        Assert.notNull(ctx, "JspContext must not be null.");
        Assert.hasText(name, "Name must not be empty.");

        // Perform requested operation:
        Object result = ctx.findAttribute(name);

        // Verify post-conditions:
        Assert.notNull(result, "Attribute '" + name + "' not found in JSP context.");

        return result;
    }

    /**
     * Convert a string to a valid XML ID used eg. for tag IDs or HTML IDs.
     * NOTE: This is not a complete validity platform but it only takes care of
     * basic processes to ensure tags can be used and CSS referenced safely.
     */
    public static String getValidXmlId(String someString) {
        // Each replaceAll takes a regex, so the characters are escaped; for example "a.b[0]"
        // becomes "a_b_0_".
        String result = someString.replaceAll("\\.", "_");
        result = result.replaceAll("\\*", "_");
        result = result.replaceAll("\\[", "_");
        result = result.replaceAll("\\]", "_");
        result = result.replaceAll("\\ ", "_");

        return result;
    }

    /**
     * Merges custom CSS class with CSS class of field config if there is one. If both are
     * missing, null is returned.
     * @param customCssClass Custom CSS class.
     * @param fieldConfig ClientSideFieldConfig to be checked for CSS class.
     * @return Merged CSS classes or null if neither is set.
     */
    public static String mergeCssClass(String customCssClass, ClientSideFieldConfig fieldConfig)
            throws JspException {
        // Throws IllegalArgumentException when the field config is null; a missing custom class
        // alone is allowed.
        Assert.notNull(fieldConfig, "Field config must not be null.");

        String result = null;

        String configuredCssClass = fieldConfig.getCssClass();

        boolean haveConfig = StringUtils.hasText(configuredCssClass);
        boolean haveCustom = StringUtils.hasText(customCssClass);

        if (haveCustom && haveConfig) {
            // Custom class comes first, so "btn" and "wide" become "btn wide".
            result = customCssClass + " " + configuredCssClass;
        } else if (haveCustom) {
            result = customCssClass;
        } else if (haveConfig) {
            result = configuredCssClass;
        }

        return result;
    }

    /**
     * Returns value of a particular HTML tag attribute.
     * @param html String to be scanned for the attribute that should be a generated HTML tag.
     * @param attributeName Name of the attribute.
     * @return Value of the attribute enclosed in " symbols or null if not found.
     */
    public static String getAttributeValue(String html, String attributeName) {
        String result = null;

        String attrStartSeq = attributeName + "=\"";
        // Only the first occurrence is used and the match is plain text, so "data-id" also matches
        // a search for "id".
        int attrValueStartIndex = html.indexOf(attrStartSeq);

        if (attrValueStartIndex >= 0) {
            attrValueStartIndex += attrStartSeq.length();
            // Assumes a closing quote follows; without one, substring throws for index -1.
            int indexOfAttribEnd = html.indexOf('\"', attrValueStartIndex);
            result = html.substring(attrValueStartIndex, indexOfAttribEnd);
        }

        return result;
    }

    public static String findLocalizedMessage(PageContext pageContext, String key, Object... args) {
        try {
            // Any failure other than a missing message, such as no web application context,
            // propagates to the caller.
            WebApplicationContext ctx =
                    WebApplicationContextUtils.getWebApplicationContext(pageContext.getServletContext());
            Locale locale = RequestContextUtils.getLocale((HttpServletRequest) pageContext.getRequest());

            return ctx.getMessage(key, args, locale);
        } catch (NoSuchMessageException e) {
            return null;
        }
    }

    public static String getMessage(PageContext pageContext, String key, Object... args) {
        if (key != null) {
            String value = findLocalizedMessage(pageContext, key, args);
            if (value != null) {
                return value;
            }
        }

        // Unresolved or null keys are marked as "???key???", which isPropertyNotFound recognizes.
        return UNDEFINED_KEY + key + UNDEFINED_KEY;
    }

    /**
     * Returns localized string using specified message source.
     * @param messageSource Message source to be used for the resolution.
     * @param key Key to resolve
     * @param args Optional arguments.
     * @return Localized string.
     */
    public static String getLocalizedString(MessageSource messageSource, String key, Object[] args) {
        // Uses the thread-bound locale rather than the request locale used by getMessage.
        Locale currentLocale = LocaleContextHolder.getLocaleContext().getLocale();
        try {
            return messageSource.getMessage(key, args, currentLocale);
        } catch (org.springframework.context.NoSuchMessageException ex) {
            return UNDEFINED_KEY + key + UNDEFINED_KEY;
        }
    }

    public static String getLocalizedString(MessageSource messageSource, String key) {
        return getLocalizedString(messageSource, key, null);
    }

    public static TagTemplateFactory getTemplateFactory(PageContext pageContext) throws JspTagException {
        TagTemplateFactory factory =
                (TagTemplateFactory) pageContext.getServletContext().getAttribute(TAG_TEMPLATE_FACTORY_ATTR);
        if (factory == null) {
            throw new TagException("TagTemplateFactory not found in application scope. " +
                    "Is TagTemplateFactory configured correctly?");
        }

        return factory;
    }

    /**
     * Creates a link to current page with optional parameter manipulation.
     * @param pageContext Page context of this request.
     * @param removeParams Parameters to be removed.
     * @param addParams Parameters to be added - they can be already existing.
     * @return String with the URL.
     */
    public static String createSelfUrl(PageContext pageContext,
                                       List<String> removeParams,
                                       Map<String, String[]> addParams) {
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();

        // Manipulate the parameter map:
        Map<String, String[]> parameterMap = new LinkedHashMap<String, String[]>(request.getParameterMap());

        for (String param : removeParams) {
            parameterMap.remove(param);
        }

        // Added parameters replace existing ones with the same name and keep their original
        // position.
        parameterMap.putAll(addParams);

        StringBuilder paramBuf = new StringBuilder("?");
        for (Map.Entry<String, String[]> entry : parameterMap.entrySet()) {
            String name = entry.getKey();
            Object value = entry.getValue();

            WebUtils.encodeParameter(paramBuf, name, value);

            // Each entry is followed by "&", and the last one is trimmed below; with no parameters
            // only "?" is returned.
            paramBuf.append("&");
        }

        if (paramBuf.length() == 1) {
            return paramBuf.toString();
        } else {
            return paramBuf.substring(0, paramBuf.length() - 1);
        }
    }

    /**
     * Return <code>true</code> if the specified URL has a scheme identifier.
     * @param url the URL to check
     * @return true if the given URL starts with a valid scheme
     */
    public static boolean isAbsoluteUrl(String url) {
        if (url == null) {
            return false;
        }

        // Add a test to make sure we have a valid scheme character
        int colonPos = url.indexOf(':');
        if (colonPos == -1) {
            return false;
        }

        // Every character before the first colon must be a scheme character, so "mailto:x" counts
        // as absolute but "/a:b" does not.
        for (int i = 0; i < colonPos; i++) {
            if (VALID_SCHEME_CHARS.indexOf(url.charAt(i)) == -1) {
                return false;
            }
        }

        return true;
    }

    /**
     * Creates absolute URL from relative URLs if possible (requires PageContext).
     * @param url URL to be normalized.
     * @param pageContext Page context of the current request.
     * @return String containing the computed version of specified {@code url} that is absolute.
     */
    @Deprecated
    public static String normalizeUrl(String url, PageContext pageContext) throws TagException {
        if (isAbsoluteUrl(url)) {
            return url;
        }

        if (isSpecialUrl(url)) {
            return url;
        }

        if (pageContext != null) {
            HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
            // An empty URL is accepted and yields only scheme, host, port and context path.
            if (!url.startsWith("/") && StringUtils.hasText(url)) {
                throw new TagException("Relative URL must start with slash. URL: " + url);
            }

            // Normalize URL:
            StringBuilder b = new StringBuilder();
            b.append(request.getScheme());
            b.append("://");
            b.append(request.getServerName());

            int port = request.getServerPort();
            // Ports 80 and 443 are omitted regardless of scheme, so HTTPS on port 80 also has no
            // port suffix.
            switch (port) {
                case DEFAULT_HTTP_PORT:
                case DEFAULT_HTTPS_PORT:
                    break;
                default:
                    b.append(":");
                    b.append(request.getServerPort());
                    break;
            }

            b.append(request.getContextPath());
            b.append(url);

            return b.toString();
        }

        throw new TagException("Page context not set.");
    }

    private static boolean isSpecialUrl(String url) {
        return Arrays.asList(specialUrl).contains(url);
    }

    public static boolean isPropertyNotFound(String value) {
        // Also true for a value of just "???", because start and end may overlap.
        return value.startsWith("???") && value.endsWith("???");
    }

    /**
     * Returns counter-like unique HTML ID usable eg. as input field ID.
     * The counter is stored in page scope.
     */
    public static String getPageUid(PageContext pageContext) {
        // The counter lives in page scope, so IDs restart at "id1" on every page and are unique
        // only within it.
        String pageUidNumber = (String) pageContext.getAttribute(PAGE_UID_ATTRIBUTE_NAME);

        if (pageUidNumber == null) {
            pageUidNumber = PAGE_UID_START_VALUE;
        } else {
            // Stored as a string and parsed each call; the first call returns "id1", the next
            // "id2".
            int value = Integer.parseInt(pageUidNumber);
            value++;
            pageUidNumber = String.valueOf(value);
        }

        pageContext.setAttribute(PAGE_UID_ATTRIBUTE_NAME, pageUidNumber);

        return PAGE_UID_PREFIX + pageUidNumber;
    }

    private static final String PAGE_UID_PREFIX = "id";
    private static final String PAGE_UID_START_VALUE = "1";
    private static final String PAGE_UID_ATTRIBUTE_NAME = "com.welvinex.awf.web.vc.pageUidAttribute";

    private TagUtils() {
        // Do not allow instantiation (as it is a utility class).
    }

}
