package com.welvinex.awf.web.vc.table.model;

import com.welvinex.awf.web.vc.HtmlAttributeMap;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.springframework.util.StringUtils;

/**
 * Base of the table model elements: CSS classes, dynamic HTML attributes and the template that
 * renders the element. The renderer hands {@link #getModel()} to the template context.
 */
public abstract class AbstractTableElement {

    /**
     * Keeps insertion order and drops duplicates, so classes render in the order they were first
     * added.
     */
    private final Set<String> cssClasses = new LinkedHashSet<String>();

    /**
     * An HtmlAttributeMap, so its string form escapes values and skips null values.
     */
    private final Map<String, Object> htmlAttributes = new HtmlAttributeMap();

    private String templateName;

    /**
     * Adds CSS classes; the string is split on whitespace, null or blank adds nothing and a class
     * already present is not repeated.
     *
     * @param cssClass one or more class names separated by whitespace
     */
    public void addCssClass(String cssClass) {
        // Trims tokens, drops empty ones and yields an empty array for null. Example: " a  b a"
        // adds a and b.
        String[] classNames = StringUtils.tokenizeToStringArray(cssClass, " \t\n\r");
        cssClasses.addAll(Arrays.asList(classNames));
    }

    /**
     * @return the CSS classes separated by a space, "" when there are none
     */
    protected String getCssClass() {
        return StringUtils.collectionToDelimitedString(cssClasses, " ");
    }

    /**
     * @param attributes HTML attributes to add, may be null
     */
    public void addHtmlAttributes(Map<String, Object> attributes) {
        if (attributes != null) {
            // A repeated name replaces the earlier value but keeps that name's original position.
            htmlAttributes.putAll(attributes);
        }
    }

    /**
     * @return the HTML attributes as <code> name="escaped value"</code> pairs
     */
    public String getHtmlAttributesAsString() {
        return htmlAttributes.toString();
    }

    /**
     * The values the element's template fragments read; the template context escapes them.
     *
     * @return a new map holding at least "class"
     */
    public Map<String, Object> getModel() {
        // A new map on every call, so subclasses can add entries without changing anything shared.
        Map<String, Object> model = new HashMap<String, Object>();
        model.put("class", getCssClass());
        return model;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

}
