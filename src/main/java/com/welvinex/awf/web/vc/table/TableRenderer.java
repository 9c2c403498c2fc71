package com.welvinex.awf.web.vc.table;

import com.welvinex.awf.web.vc.table.model.TableModel;

import jakarta.servlet.jsp.JspException;

/**
 * Interface for table renderers.
 * 
 */
public interface TableRenderer {
    
    /**
     * Renders the HTML for a table. 
     *
     * @param table the table model.
     * @throws JspException if rendering the table fails.
     */
    void renderTable(TableModel table) throws JspException;

}
