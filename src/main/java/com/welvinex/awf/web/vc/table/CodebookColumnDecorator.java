/*
 * Renders a codebook cell as the localized message for the entity's label, an empty string for
 * null, and fails with TableException for any other type.
 */
package com.welvinex.awf.web.vc.table;

import com.welvinex.awf.codebook.db.CodebookEntity;
import com.welvinex.awf.web.vc.TagUtils;

import jakarta.servlet.jsp.PageContext;

public class CodebookColumnDecorator implements ColumnDecorator {

    public String decorate(Object cellValue, String dataType, PageContext pageContext) throws TableException {
        if (cellValue == null) {
            return "";
        } else if (cellValue instanceof CodebookEntity) {
            CodebookEntity entity = (CodebookEntity)cellValue;
            // The entity label serves as the message key.
            return TagUtils.getMessage(pageContext, entity.getLabel());
        } else {
            throw new TableException("Cell value is not a CodebookEntity. It is " + cellValue.getClass());
        }
     }
}
