/*
 * Renders a cell's toString output as is, without HTML escaping, or an empty string for null.
 */
package com.welvinex.awf.web.vc.table;

import jakarta.servlet.jsp.PageContext;

public class ContentColumnDecorator implements ColumnDecorator {

    public String decorate(Object cellValue, String dataType, PageContext pageContext) {
        if (cellValue == null) {
            return "";
        } else {
            return cellValue.toString();
        }
    }

}
