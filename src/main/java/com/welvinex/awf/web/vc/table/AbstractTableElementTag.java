/*
 * Base for tags that must sit inside a TableTag: it finds the enclosing TableTag and its table
 * model, and holds the request parameter names shared by table elements.
 */
package com.welvinex.awf.web.vc.table;

import com.welvinex.awf.web.vc.AbstractTemplateTag;
import com.welvinex.awf.web.vc.table.model.TableModel;

public abstract class AbstractTableElementTag extends AbstractTemplateTag {

    protected static final String ORDER_BY_PARAM = "orderBy";

    protected static final String ASCENDING_PARAM = "ascending";

    protected static final String PAGE_NUMBER_PARAM = "pageInfo.pageNumber";

    /**
     * Throws TableException rather than returning null when no TableTag encloses this tag.
     */
    protected TableTag getTableTag() throws TableException {
        TableTag tableTag = (TableTag)findAncestorWithClass(this, TableTag.class);
        if (tableTag == null) {
            throw new TableException("Column tag has to be nested in table tag. Incorrect tag nesting?");
        } else {
            return tableTag;
        }
    }

    protected TableModel getTable() throws TableException {
        return getTableTag().getTable();
    }

}
