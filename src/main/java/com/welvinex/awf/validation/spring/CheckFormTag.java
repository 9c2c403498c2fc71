/*
 * Prints the CSS class that ClientSideFieldConfig gives for one field of a command object, from a
 * bind path such as "userForm.email". The path is split into command and field names, and an
 * absent or blank class prints as empty text.
 */
package com.welvinex.awf.validation.spring;

import com.welvinex.awf.web.vc.ClientSideFieldConfig;

import jakarta.servlet.jsp.JspContext;
import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.PageContext;
import jakarta.servlet.jsp.tagext.SimpleTagSupport;

import java.io.IOException;

import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

/**
 * JSP tag to render field status CSS class value for a bind path of the form "command.field".
 */
public class CheckFormTag extends SimpleTagSupport {

    private String bindPath;


    public void setBind(String bindPath) {
        this.bindPath = bindPath;
    }

    /**
     * @see SimpleTagSupport#doTag()
     */
	@Override
	public void doTag() throws JspException, IOException {

        // Splits at the first dot only, so "form.address.city" gives command "form" and field
        // "address.city". A path with no dot, or with nothing on either side of it, fails the
        // assertions.
        int index = bindPath.indexOf('.');
        Assert.isTrue(index > -1, "Wrong bind format " + bindPath);
        String commandName = bindPath.substring(0, index);
        Assert.hasText(commandName, "Failed to parse commandName from bindPath.");
        String fieldName = bindPath.substring(index + 1);
        Assert.hasText(fieldName, "Failed to parse fieldName from bindPath.");

        JspContext jspCtx = getJspContext();
        // ClientSideFieldConfig needs a PageContext; any other JspContext fails this assertion.
        Assert.isInstanceOf(PageContext.class, jspCtx);
        PageContext pageCtx = (PageContext) jspCtx;
        
        ClientSideFieldConfig fieldConfig = new ClientSideFieldConfig(pageCtx, commandName, fieldName);

        String cssClass = fieldConfig.getCssClass();
        if ( !StringUtils.hasText(cssClass) ) {
            cssClass = "";
        }
        
        jspCtx.getOut().print(cssClass);
	}
}
