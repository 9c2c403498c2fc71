package com.welvinex.awf.web.vc.table;

import com.welvinex.awf.util.EscapeUtils;

import jakarta.servlet.jsp.PageContext;

/**
 * Decorates a value as a link to itself, for example a web or mail address; the value is
 * HTML-escaped both as the target and as the text. Null renders as an empty string.
 */
public class LinkColumnDecorator implements ColumnDecorator {

    @Override
    public String decorate(Object cellValue, String dataType, PageContext pageContext) {
        if (cellValue == null) {
            // Null renders as "" rather than as the text "null".
            return "";
        }
        // Escaped once; the same text serves as both the link target and the link text.
        String value = EscapeUtils.htmlEscape(cellValue.toString());
        return "<a href=\"" + value + "\">" + value + "</a>";
    }

}
