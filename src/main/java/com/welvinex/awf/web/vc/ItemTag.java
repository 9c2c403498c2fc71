package com.welvinex.awf.web.vc;

import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.tagext.BodyTagSupport;

/**
 * Tag for rendering of item of another list tag.<br><br>
 * 
 * Example: <code>&lt;pt:concat separator=", " before="&lt;b&gt;" after="&lt;b&gt;" &gt;</code><br>
 *               <code>&lt;pt:concat separator="&lt;br/&gt;" before="&lt;font color=red&gt;" after="&lt;font&gt;" &gt;</code><br>
 *                <code>&lt;pt:item value="text" /&gt;</code><br>
 *                <code>&lt;/pt:concat&gt;</code><br>
 *            <code>&lt;/pt:concat&gt;</code>
 */
public class ItemTag extends BodyTagSupport {

	/**
	 * Requests buffering of the tag body.
	 *
	 * @return Constant, indicating that the body should be evaluated into a buffer.
	 * @throws JspException If something goes wrong during rendering.
	 */
	public int doStartTag() throws JspException {
		// The body is buffered so doEndTag can read it as a string instead of it going straight to
		// the page.
		return EVAL_BODY_BUFFERED;
	}

	/**
	 * Adds the buffered body content as an item to the enclosing list tag.
	 * @return EVAL_PAGE
	 * @throws JspException if the tag is not nested in a list tag
	 * @see jakarta.servlet.jsp.tagext.Tag#doEndTag
	 */
	@Override
	public int doEndTag() throws JspException {
		// Finds the nearest enclosing tag of a ListComponent type, not just the direct parent.
		ListComponent parentTag = (ListComponent)findAncestorWithClass(this, ListComponent.class);

		if (parentTag == null) {
			throw new TagException("ItemTag has to be nested in some parent ListTag (for example ConcatTag).");
		}
		// The item value is the evaluated body text, so markup in the body is passed through
		// unchanged. An empty body gets no body content and gives an empty item.
		parentTag.addItem(getBodyContent() == null ? "" : getBodyContent().getString());
		return EVAL_PAGE;
	}

}
