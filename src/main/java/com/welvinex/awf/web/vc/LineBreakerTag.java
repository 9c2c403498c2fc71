package com.welvinex.awf.web.vc;

import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspWriter;
import jakarta.servlet.jsp.tagext.BodyContent;
import jakarta.servlet.jsp.tagext.BodyTagSupport;

import java.io.IOException;

/**
 * The LineBraker tag replaces each line break in the body content
 * of the tag with an html break tag.
 */
public class LineBreakerTag extends BodyTagSupport {

	/**
	 * Here is all action of the tag. This method is called after the body
	 * has been evaluated. We read content of the tag body, replace each line
	 * break with <br /> HTML tag and write the output to the enclosing writer.
	 * 
	 * @return SKIP_BODY
	 * @see jakarta.servlet.jsp.tagext.IterationTag#doAfterBody
	 * @throws JspException see superclass method
	 */
	@Override
	public int doAfterBody() throws JspException {

		BodyContent bodycontent = getBodyContent();
		String body = bodycontent.getString();

		if (body != null) {

			// Each CRLF pair counts as one break because it is listed before the single CR and LF
			// alternatives. Example: "a\r\nb\nc" becomes "a<br />b<br />c".
			body = body.replaceAll("(\\r\\n|\\n|\\r){1}", "<br />");

			try {
				// Writes to the enclosing writer because the buffered body itself is never flushed
				// to the page.
				JspWriter out = bodycontent.getEnclosingWriter();
				out.print(body);
			} catch (IOException ie) {
				throw new TagException("Unable to write content to writer. Details: " + ie.getMessage(), ie);
			}
		}

		// Returning SKIP_BODY means the body is evaluated only once.
		return SKIP_BODY;
	}

}
