/*
 * Formats Date cells with a pattern chosen by data type and read from the page context attributes
 * dateFormat, timeFormat or dateTimeFormat; null cells render empty and non-Date values raise
 * TableException.
 */
package com.welvinex.awf.web.vc.table;

import com.welvinex.awf.web.vc.TagUtils;

import jakarta.servlet.jsp.JspTagException;
import jakarta.servlet.jsp.PageContext;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateColumnDecorator implements ColumnDecorator {

    private static final String DATE_FORMAT_ATTR = "dateFormat";

    private static final String TIME_FORMAT_ATTR = "timeFormat";

    private static final String DATETIME_FORMAT_ATTR = "dateTimeFormat";

    /**
     * Null is checked before the type test, so an empty cell never reaches pattern lookup and
     * needs no format attribute.
     */
    public String decorate(Object cellValue, String dataType, PageContext pageContext) throws JspTagException {
        if (cellValue == null) {
            return ""; 
        } else if (cellValue instanceof Date) {
            Date date = (Date)cellValue;
            String pattern = getDatePattern(dataType, pageContext);
            // A fresh formatter per call means no SimpleDateFormat instance, which is not
            // thread-safe, is shared between requests.
            SimpleDateFormat formatter = new SimpleDateFormat(pattern);
            return formatter.format(date);
        } else {
            throw new TableException("Cell value is not a Date. It is " + cellValue);
        }
   }

    /**
     * Each of the three date data types maps to its own attribute; any other data type throws
     * TableException.
     */
    protected String getDatePattern(String dataType, PageContext pageContext) throws JspTagException {
        if (DataTypeRegistry.DATE_DATA_TYPE.equals(dataType)) {
            return (String)TagUtils.findRequiredAttribute(pageContext, DATE_FORMAT_ATTR);
        } else if (DataTypeRegistry.TIME_DATA_TYPE.equals(dataType)) {
            return (String)TagUtils.findRequiredAttribute(pageContext, TIME_FORMAT_ATTR); 
        } else if (DataTypeRegistry.DATETIME_DATA_TYPE.equals(dataType)) {
            return (String)TagUtils.findRequiredAttribute(pageContext, DATETIME_FORMAT_ATTR); 
        } else {
            throw new TableException("Unsupported data type " + dataType);
        }
    }

}
