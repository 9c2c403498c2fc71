package com.welvinex.awf.web.vc.table;

import jakarta.servlet.jsp.JspTagException;
import jakarta.servlet.jsp.PageContext;

/**
 * Is responsible for rendering value of the table cell.
 */
public interface ColumnDecorator {

    /**
     * Renders the table cell.
     * 
     * @param cellValue cell value
     * @param dataType data type
     * @param pageContext jsp page context
     * 
     * @return the cell representation
     * 
     * @throws JspTagException if the cell cannot be rendered
     */
    String decorate(Object cellValue, String dataType, PageContext pageContext) throws JspTagException;
    
}
