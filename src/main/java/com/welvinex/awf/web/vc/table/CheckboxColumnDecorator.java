/*
 * Renders a cell as a checkbox input named id whose value is the cell's string form, HTML-escaped
 * so quotes or angle brackets cannot break the value attribute.
 */
package com.welvinex.awf.web.vc.table;

import com.welvinex.awf.util.EscapeUtils;

import jakarta.servlet.jsp.JspTagException;
import jakarta.servlet.jsp.PageContext;

public class CheckboxColumnDecorator implements ColumnDecorator {

    public String decorate(Object cellValue, String dataType, PageContext pageContext) throws JspTagException {
        StringBuilder buf = new StringBuilder();
        buf.append("<input type=\"checkbox\" name=\"id\" value=\"");
        String value = EscapeUtils.htmlEscape(cellValue.toString());
        buf.append(value);
        buf.append("\" />");
        return buf.toString();
    }

}
