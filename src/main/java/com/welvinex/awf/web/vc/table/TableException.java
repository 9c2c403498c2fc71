/*
 * Tag exception for table failures, carrying either a message alone or a message with its
 * underlying cause.
 */
package com.welvinex.awf.web.vc.table;

import jakarta.servlet.jsp.JspTagException;

@SuppressWarnings("serial")
public class TableException extends JspTagException {

    public TableException(String message, Throwable rootCause) {
        super(message, rootCause);
    }

    public TableException(String msg) {
        super(msg);
    }

}
