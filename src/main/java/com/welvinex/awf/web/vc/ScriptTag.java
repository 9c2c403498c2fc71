package com.welvinex.awf.web.vc;

import jakarta.servlet.jsp.JspException;

/**
 * Tag registering JS scripts with the enclosing page tag.
 */
public class ScriptTag extends AbstractPageElementTag {

    private String src = "";

    /**
     * The tag has no body; it only registers its script at end tag.
     */
    public int doStartTag() throws JspException {
        return SKIP_BODY;
    }

    @Override
    public int doEndTag() throws JspException {
        String absSrc = getSrc();
        // Relative sources are placed under the page's JS root, so "app.js" with root "/gui/js"
        // becomes the normalized root followed by "/app.js".
        if (!TagUtils.isAbsoluteUrl(absSrc)) {
            String jsRoot = getJsRootUrl();
            absSrc = jsRoot + (jsRoot.endsWith("/") || absSrc.startsWith("/") ? "" : "/") + absSrc;
        }

        getPageTag().addScript(absSrc);

        return super.doEndTag();
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getSrc() {
        return src;
    }

}
