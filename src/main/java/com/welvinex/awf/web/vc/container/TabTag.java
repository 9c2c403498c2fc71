/*
 * Renders one tab of a tab set: a header linking to the tab's URL, plus the body content for the
 * tab whose URL matches the current request. setHref decides whether the tab is active by
 * comparing the link's last path segment with the original request URI. initTemplateContext builds
 * the final link by adding the parent tab set's parameters. doStartTag skips the body of inactive
 * tabs and buffers the body of the active one. doEndTag writes the header fragment and hands the
 * active body, preceded by hidden fields for the link parameters, to the tab set through
 * setBodyString.
 */
package com.welvinex.awf.web.vc.container;

import com.welvinex.awf.web.WebUtils;
import com.welvinex.awf.web.vc.AbstractTemplateTag;
import com.welvinex.awf.web.vc.TagUtils;
import com.welvinex.awf.web.vc.templates.TagTemplate;
import com.welvinex.awf.web.vc.templates.TemplateContext;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspTagException;
import jakarta.servlet.jsp.tagext.BodyTag;

import org.springframework.util.StringUtils;

public class TabTag extends AbstractTemplateTag {

    private static final String TEMPLATE_NAME = "tab";

    private static final String TAB_ID_PARAM = "tabId";

    private static final String COUNTER_PARAM = "counter";

    private String href;

    private String title;

    /**
     * Query string of the final link. It is rebuilt on every render in initTemplateContext and
     * read by getHiddenParameterFields.
     */
    private String allParameters = "";

    private String counter;

    private boolean tabActive = false;

    public TabTag() {
        setTemplateName(TEMPLATE_NAME);
    }

    @Override
    protected void initTemplateContext(TemplateContext ctx) throws JspTagException {
        super.initTemplateContext(ctx);
        // Reset on each render so parameters from an earlier use of this tag instance are not
        // carried over.
        allParameters = "";

        // The href is normalized only at render time; setHref matched activity against the raw
        // attribute value.
        href = getPageTag().normalizeUrl(href);

        String parentParams = getTabSetTag().getParams();
        if (parentParams == null) {
            parentParams = "";
        }
        if (StringUtils.hasText(parentParams)) {
            // Example: href "/app/a.do?x=1" with tab-set params "y=2" gives the link
            // "/app/a.do?x=1&y=2" and allParameters "x=1&y=2". Without "?" the link is
            // "/app/a.do?y=2" and allParameters is "y=2". With no tab-set params, allParameters
            // stays empty and no hidden fields are produced.
            if (href.contains("?")) {
                ctx.addAttribute("href", href + "&" + parentParams);
                allParameters = href.substring(href.indexOf('?') + 1) + "&" + parentParams;
            } else {
                ctx.addAttribute("href", href + "?" + parentParams);
                allParameters = parentParams;
            }
        } else {
            ctx.addAttribute("href", href);
        }

        ctx.addAttribute(TAB_ID_PARAM, TagUtils.getValidXmlId(getTagId().concat("_tab")));

        String titleText = getTextOrMessage(getTitle(), getKey());
        ctx.addAttribute("title", titleText);
        // Null and empty counters both become a null attribute, so the template sees a single
        // absent value.
        if (null == counter || counter.isEmpty()) {
            ctx.addAttribute(COUNTER_PARAM, null);
        } else {
            ctx.addAttribute(COUNTER_PARAM, counter);
        }
    }

    @Override
    public int doStartTag() throws JspException {
        int returnCode = super.doStartTag();

        // An inactive tab never evaluates its body; only its header is written later.
        if (!isTabActive()) {
            return SKIP_BODY;
        }

        // Direct inclusion is turned into buffering because the active body must be captured as a
        // string for the tab set rather than written in place.
        if (returnCode == EVAL_BODY_INCLUDE) {
            return BodyTag.EVAL_BODY_BUFFERED;
        } else {
            return returnCode;
        }
    }

    @Override
    public int doEndTag() throws JspException {
        super.doEndTag();
        if (isTabActive()) {
            writeFragment("headerActive");

            TabSetTag parentTabSet = getTabSetTag();
            // The active body is built as a string and passed to the parent tab set, not written
            // here. It is led by hidden fields carrying the link's parameters and wrapped in the
            // bodyStart and bodyEnd fragments.
            String bodyString = getHiddenParameterFields() + getFragment("bodyStart")
                    + getBodyContentString() + getFragment("bodyEnd");
            parentTabSet.setBodyString(bodyString);

        } else {
            writeFragment("header");
        }
        return EVAL_PAGE;
    }

    private String getHiddenParameterFields() throws JspTagException {
        if (StringUtils.hasText(allParameters)) {
            final TagTemplate template = getTemplate();

            TemplateContext ctx = new TemplateContext(pageContext);
            StringBuilder out = new StringBuilder();

            // Each name=value pair becomes one hidden field. A pair without "=" gets an empty
            // value, and only the text between the first and second "=" is used. Example: "a=1&b"
            // gives a with "1" and b with "". Values are taken as they appear, without URL
            // decoding.
            String[] params = allParameters.split("&");
            for (final String param : params) {
                String[] parameter = param.split("=");

                final String name = parameter[0];
                String value = "";
                if (parameter.length > 1 && parameter[1] != null) {
                    value = parameter[1];
                }

                ctx.addAttribute("hiddenFieldName", name);
                ctx.addAttribute("hiddenFieldValue", value);
                out.append(template.getFragment("hiddenField", ctx));
            }

            return out.toString();
        }

        return "";
    }

    public boolean isTabActive() {
        return tabActive;
    }

    public void setTabActive(boolean active) {
        this.tabActive = active;
    }

    public TabSetTag getTabSetTag() throws JspTagException {
        return (TabSetTag) findParentTag(TabSetTag.class);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;

        // Relies on pageContext, which JSP sets before calling attribute setters.
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        int parameterIndex = href.length();
        if (href.indexOf('?') != -1) {
            parameterIndex = href.indexOf('?');
        }
        // Only slashes before the "?" count, so a slash in the query is no directory.
        int directoryIndex = href.lastIndexOf('/', parameterIndex);
        // Example: "/app/orders.do?x=1" gives "orders.do"; the tab is active when the original
        // request URI ends with "/orders.do".
        String action = href.substring(directoryIndex + 1, parameterIndex);
        String originalRequestUri = WebUtils.getOriginalRequestUri(request);
        setTabActive(originalRequestUri.endsWith("/" + action));
    }

    public String getCounter() {
        return counter;
    }

    public void setCounter(String counter) {
        this.counter = counter;
    }

}
