package com.welvinex.awf.web.vc;

import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.tagext.BodyTagSupport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Tag for rendering of concatenation of values given by child Item tags.<br><br>
 * 
 * Example: <code>&lt;pt:concat separator=", " before="&lt;b&gt;" after="&lt;b&gt;" &gt;</code><br>
 *               <code>&lt;pt:concat separator="&lt;br/&gt;" before="&lt;font color=red&gt;" after="&lt;font&gt;" &gt;</code><br>
 *                <code>&lt;pt:item value="text" /&gt;</code><br>
 *                <code>&lt;/pt:concat&gt;</code><br>
 *            <code>&lt;/pt:concat&gt;</code>
 */
public class ConcatTag extends BodyTagSupport implements ListComponent{

    /** Holds value of property separator. */
    private String separator = "";

    /** Holds value of property before. */
    private String before = "";

    /** Holds value of property after. */
    private String after = "";

    /** Items to concatenate */
    private final List<Object> itemsArray = new ArrayList<>();

    /**
     * Renders the output of the tag.
     *
     * @return Constant, indicating that the rest of the page should be evaluated.
     */
    @Override
    public int doEndTag() throws JspException {
        // The pageContext and writer are printed to standard output on every render, before the
        // content itself is written.
        try {
            System.out.println("---");
            System.out.println(pageContext);
            System.out.println(pageContext.getOut());
            // Write happens only at end tag, so every nested item tag has already added its value
            // by now.
            pageContext.getOut().write(getOutput());
            itemsArray.clear();
        } catch (IOException ie) {
            throw new TagException("Unable to write content to writer. Details: "+ie.getMessage(), ie);
        }

        // The collected items are cleared once written, so a pooled instance starts empty.
        return super.doEndTag();
    }

    /**
     * Generates string to be printed out.
     *
     * @return Content to be printed.
     */
    protected String getOutput() {
        StringBuilder output = new StringBuilder();

        // An empty list renders an empty string, with no before or after text at all.
        if (!itemsArray.isEmpty()) {
            Iterator<Object> iterator = itemsArray.iterator();
            // The first item is written without a separator, so the separator only ever appears
            // between items. Example: items a, b with separator ", " and before/after "[" "]" give
            // "[a], [b]".
            output.append(getBefore()).append(iterator.next()).append(getAfter());
            while (iterator.hasNext()) {
                output.append(getSeparator()).append(getBefore()).append(iterator.next()).append(getAfter());
            }
        }

        return output.toString();
    }


    /**
     * Getter for property separator.
     * @return Value of property separator.
     */
    protected String getSeparator() {
        return this.separator;
    }

    /**
     * Setter for property separator.
     * @param separator New value of property separator.
     */
    public void setSeparator(String separator) {
        this.separator = separator;
    }

    /**
     * Getter for property before.
     * @return Value of property before.
     */
    protected String getBefore() {
        return this.before;
    }

    /**
     * Setter for property before.
     * @param before New value of property before.
     */
    public void setBefore(String before) {
        this.before = before;
    }

    /**
     * Getter for property after.
     * @return Value of property after.
     */
    protected String getAfter() {
        return this.after;
    }

    /**
     * Setter for property after.
     * @param after New value of property after.
     */
    public void setAfter(String after) {
        this.after = after;
    }

    /**
     * Getter for property items.
     * @return Value of property items.
     */
    protected List<Object> getItems() {
        return this.itemsArray;
    }

    /**
    * Add item to children items collection.
    * @param item Item to be added.
    */
    public void addItem(Object item) {
        // Items are rendered in the order they were added, which is the order the child item tags
        // close.
        itemsArray.add(item);
    }

    /**
     * Adds to the items already collected rather than replacing them; a null collection throws
     * from addAll.
     */
    @Override
    public void setItems(Collection<?> items) { this.itemsArray.addAll(items); }

}
