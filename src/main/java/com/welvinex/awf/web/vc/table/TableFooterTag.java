/*
 * Captures the buffered footer body only on the table's last row iteration and stores it as the
 * shared table model's footer, together with the tag's CSS class and extra HTML attributes.
 */
package com.welvinex.awf.web.vc.table;

import com.welvinex.awf.web.vc.table.model.Footer;
import com.welvinex.awf.web.vc.table.model.TableModel;

import jakarta.servlet.jsp.JspException;

/**
 * Footer for table. The footer body is buffered.
 * 
 */
public class TableFooterTag extends AbstractTableElementTag {

    /**
     * Creates an instance of the TableFooterTag class.
     */
    public TableFooterTag() {
        super();
    }

    @Override
    public int doStartTag() throws JspException {

        TableModel table = getTable();

        // Earlier iterations skip the body, so the footer is built once rather than once per row.
        if (table.isLastIteration()) {
            return EVAL_BODY_BUFFERED;
        }

        return SKIP_BODY;

    }

    @Override
    public int doAfterBody() throws JspException {

        TableModel table = getTable();
        String footerValue = getBodyContent().getString();
        Footer footer = new Footer(footerValue);
        footer.addCssClass(getClassName());
        footer.addHtmlAttributes(getDynamicAttributes());
        table.setFooter(footer);

        return super.doAfterBody();
    }

}
