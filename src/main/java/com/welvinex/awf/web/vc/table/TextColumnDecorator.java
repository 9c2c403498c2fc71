/*
 * Turns a cell value into HTML-escaped text from its toString result; a null value yields an empty
 * string rather than an exception.
 */
package com.welvinex.awf.web.vc.table;

import com.welvinex.awf.util.EscapeUtils;

import jakarta.servlet.jsp.PageContext;

/**
 * Decorates text.
 * 
 * 
 */
public class TextColumnDecorator implements ColumnDecorator {

    @Override
    public String decorate(Object cellValue, String dataType, PageContext pageContext) {

        if (cellValue == null) {
            return "";
        }
        
        return EscapeUtils.htmlEscape(cellValue.toString());
    }

}
