/*
 * A JSP container tag that renders the outer page shell and acts as the page-level context for
 * other tags. doStartTag publishes the base URL, resource roots and date/time formats as request
 * attributes, and doEndTag removes them once rendering ends. Head and body parts are written
 * through named template fragments. Script URLs collected through addScript are turned into markup
 * only when the body end is rendered, replacing the empty scripts placeholder set when the
 * template context is initialised. Every root URL goes through normalizeUrl, which either prefixes
 * a configured base URL or builds a server-absolute URL from the request.
 */
package com.welvinex.awf.web.vc;

import com.welvinex.awf.web.vc.container.AbstractContainerTag;
import com.welvinex.awf.web.vc.templates.TemplateContext;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspTagException;
import jakarta.servlet.jsp.PageContext;

import java.text.NumberFormat;
import java.util.LinkedHashSet;
import java.util.Set;

import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.web.servlet.support.RequestContextUtils;

public class PageTag extends AbstractContainerTag {

    private static final String DEFAULT_TEMPLATE_NAME = "page";
    public static final String SCRIPT_FRAGMENT = "script";

    private static final String VERSION_PARAM = "version";
    private static final String ENVIRONMENT_PARAM = "environment";
    private static final String LANG_PARAM = "lang";
    private static final String TITLE_PARAM = "title";
    public static final String SCRIPTS_PARAM = "scripts";

    public static final String HEAD_PART_TYPE = "head";
    public static final String BODY_PART_TYPE = "body";

    private String title = "";
    private String version = "0";
    private String environment = "";
    /**
     * Null means getLang uses the language of the request's locale instead.
     */
    private String lang;
    /**
     * Null or empty makes normalizeUrl build URLs from the request; otherwise relative roots are
     * simply appended to this value.
     */
    private String baseUrl = "";
    private String guiRoot = "/gui";
    /**
     * With no base URL these roots must start with "/" (or be empty), because
     * TagUtils.normalizeUrl throws TagException for other relative URLs; with a base URL "/app",
     * "/gui/images" becomes "/app/gui/images".
     */
    private String imgRoot = "/gui/images";
    private String cssRoot = "/gui/css";
    private String jsRoot = "/gui/js";
    private String dateFormat = "dd.MM.yyyy";
    private String timeFormat = "HH:mm";
    private String dateTimeFormat = "dd.MM.yyyy HH:mm";

    /**
     * Insertion-ordered and duplicate-free; it stays null until doInit runs, so addScript needs
     * doInit to have run first.
     */
    private Set<String> scripts;

    public PageTag() {
        setTemplateName(DEFAULT_TEMPLATE_NAME);
    }

    @Override
    protected void doInit() {
        logger.debug("Initializing page");
        super.doInit();
        // Each initialisation starts with an empty script set, so URLs from an earlier use of this
        // instance are not rendered again.
        scripts = new LinkedHashSet<String>();
    }

    @Override
    public PageTag getPageTag() throws JspTagException {
        return this;
    }

    public String normalizeUrl(String url) {
        String normalizedUrl;

        if (baseUrl == null || baseUrl.isEmpty()) {
            normalizedUrl = TagUtils.normalizeUrl(url, pageContext);
        } else {
            if (!TagUtils.isAbsoluteUrl(url)) {
                normalizedUrl = baseUrl + url;
            } else {
                normalizedUrl = url;
            }
        }

        return normalizedUrl;
    }

    @Override
    public int doStartTag() throws JspException {
        logger.debug("Starting to render a page.");

        // The attributes are set before super.doStartTag so they are already present when the
        // container starts its own work.
        pageContext.setAttribute("pageTag", this, PageContext.REQUEST_SCOPE);
        pageContext.setAttribute("baseUrl", getBaseUrl(), PageContext.REQUEST_SCOPE);
        pageContext.setAttribute("version", getVersion(), PageContext.REQUEST_SCOPE);
        pageContext.setAttribute("environment", getEnvironment(), PageContext.REQUEST_SCOPE);
        pageContext.setAttribute("guiRoot", getGuiRootUrl(), PageContext.REQUEST_SCOPE);
        pageContext.setAttribute("imgRoot", getImgRootUrl(), PageContext.REQUEST_SCOPE);
        pageContext.setAttribute("cssRoot", getCssRootUrl(), PageContext.REQUEST_SCOPE);
        pageContext.setAttribute("jsRoot", getJsRootUrl(), PageContext.REQUEST_SCOPE);
        pageContext.setAttribute("dateFormat", getDateFormat(), PageContext.REQUEST_SCOPE);
        pageContext.setAttribute("timeFormat", getTimeFormat(), PageContext.REQUEST_SCOPE);
        pageContext.setAttribute("dateTimeFormat", getDateTimeFormat(), PageContext.REQUEST_SCOPE);

        return super.doStartTag();
    }

    @Override
    protected void initTemplateContext(TemplateContext ctx) throws JspTagException {
        super.initTemplateContext(ctx);
        ctx.addAttribute(VERSION_PARAM, getVersion());
        ctx.addAttribute(LANG_PARAM, getLang());
        ctx.addAttribute(TITLE_PARAM, getTitle());
        ctx.addAttribute(ENVIRONMENT_PARAM, getEnvironment());
        // No scripts are known at this point, so an empty value is registered;
        // updateTemplateContext later overwrites it.
        ctx.addAttribute(SCRIPTS_PARAM, "");
    }

    @Override
    protected void updateTemplateContext(TemplateContext ctx) {
        // The scripts value is rebuilt from every script registered so far and stored on the tag's
        // own template context.
        getTemplateContext().addRawAttribute(SCRIPTS_PARAM, getScriptsRendered());
    }

    protected void renderHeadStart() {
        writeFragment("headStart");
    }

    protected void renderHeadEnd() {
        writeFragment("headEnd");
    }

    protected void renderBodyStart() {
        writeFragment("bodyStart");
    }

    protected void renderBodyEnd() {
        // Scripts must be rendered before bodyEnd is written so that fragment can include them; a
        // script registered after this point never appears in the output.
        updateTemplateContext(getTemplateContext());
        writeFragment("bodyEnd");
    }

    /**
     * Part names other than "head" and "body" produce no output here.
     */
    @Override
    protected void renderStartOfPart(String partName) {
        if (HEAD_PART_TYPE.equals(partName)) {
            renderHeadStart();
        } else if (BODY_PART_TYPE.equals(partName)) {
            renderBodyStart();
        }
    }

    @Override
    protected void renderEndOfPart(String partName) {
        if (HEAD_PART_TYPE.equals(partName)) {
            renderHeadEnd();
        } else if (BODY_PART_TYPE.equals(partName)) {
            renderBodyEnd();
        }
    }

    @Override
    public int doEndTag() throws JspException {
        // Cleanup runs after super.doEndTag so the request attributes stay available until the
        // container has finished rendering.
        int result = super.doEndTag();

        pageContext.removeAttribute("pageTag", PageContext.REQUEST_SCOPE);
        pageContext.removeAttribute("baseUrl", PageContext.REQUEST_SCOPE);
        pageContext.removeAttribute("version", PageContext.REQUEST_SCOPE);
        pageContext.removeAttribute("environment", PageContext.REQUEST_SCOPE);
        pageContext.removeAttribute("guiRoot", PageContext.REQUEST_SCOPE);
        pageContext.removeAttribute("imgRoot", PageContext.REQUEST_SCOPE);
        pageContext.removeAttribute("cssRoot", PageContext.REQUEST_SCOPE);
        pageContext.removeAttribute("jsRoot", PageContext.REQUEST_SCOPE);
        pageContext.removeAttribute("dateFormat", PageContext.REQUEST_SCOPE);
        pageContext.removeAttribute("timeFormat", PageContext.REQUEST_SCOPE);
        pageContext.removeAttribute("dateTimeFormat", PageContext.REQUEST_SCOPE);

        logger.debug("Page rendered.");

        return result;
    }

    /**
     * Returns scripts rendered as HTML string.
     * @return Rendered scripts.
     */
    private String getScriptsRendered() {
        StringBuilder out = new StringBuilder();
        for (String src : scripts) {
            // Reuses the shared "src" attribute for every script; after the loop it holds the last
            // script's URL. Script tags register URLs already under the normalized JS root.
            getTemplateContext().addAttribute("src", src);
            out.append(getFragment(SCRIPT_FRAGMENT));
        }

        return out.toString();
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getEnvironment() {
        return environment;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public String getLang() {
        // An explicitly set value wins. Otherwise the language comes from the request's locale,
        // for example "de" for a de_CH locale.
        if (lang != null) {
            return lang;
        }

        HttpServletRequest rq = (HttpServletRequest) pageContext.getRequest();
        return RequestContextUtils.getLocale(rq).getLanguage();
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    @Override
    public String getBaseUrl() {
        // Normalized on every call; with an empty base URL this returns the server root plus
        // context path, otherwise the base URL itself.
        return normalizeUrl("");
    }

    /**
     * Passing null or an empty string switches normalizeUrl back to request-derived URLs.
     */
    public void setBaseUrl(String baseUrl) throws JspException {
        this.baseUrl = baseUrl;
    }

    @Override
    public String getGuiRootUrl() throws JspTagException {
        return normalizeUrl(guiRoot);
    }

    public void setGuiRoot(String guiRoot) {
        this.guiRoot = guiRoot;
    }

    @Override
    public String getImgRootUrl() {
        return normalizeUrl(imgRoot);
    }

    public void setImgRoot(String imgRoot) throws JspException {
        this.imgRoot = imgRoot;
    }

    @Override
    public String getCssRootUrl() {
        return normalizeUrl(cssRoot);
    }

    public void setCssRoot(String cssRoot) throws JspException {
        this.cssRoot = cssRoot;
    }

    @Override
    public String getJsRootUrl() {
        return normalizeUrl(jsRoot);
    }

    public void setJsRoot(String jsRoot) throws JspException {
        this.jsRoot = jsRoot;
    }

    @Override
    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    @Override
    public String getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    @Override
    public String getDateTimeFormat() {
        return dateTimeFormat;
    }

    public void setDateTimeFormat(String dateTimeFormat) {
        this.dateTimeFormat = dateTimeFormat;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Adding a URL that is already present has no effect, and the first position is kept; script
     * markup follows the order of first registration.
     */
    public void addScript(String scriptUrl) {
        logger.debug("Adding script '{}'. Existing scripts: {}", scriptUrl, scripts);

        scripts.add(scriptUrl);
    }

    public NumberFormat getNumberFormat() {
        // A new instance is created on each call, and its locale comes from LocaleContextHolder
        // for the current thread rather than from the request as in getLang.
        return NumberFormat.getInstance(LocaleContextHolder.getLocale());
    }

}
