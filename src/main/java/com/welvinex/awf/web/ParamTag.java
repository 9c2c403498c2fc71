/*
 * Nested JSP tag that hands one name/value pair to its enclosing tag through
 * ParametrizableTag.addParameter. It fails when the enclosing tag is any other kind.
 */
package com.welvinex.awf.web;

import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.tagext.SimpleTagSupport;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JSP tag that works together with tags that implements {@link ParametrizableTag}.
 */
public class ParamTag extends SimpleTagSupport {

	/** Logger available to subclasses. */
	protected final Logger logger = LoggerFactory.getLogger(this.getClass());

	private String name;
	private String value;

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * @see jakarta.servlet.jsp.tagext.SimpleTagSupport#doTag()
	 */
	public void doTag() throws JspException, IOException {
		logger.debug("Processing param tag {}({})", name, value);
		// Only the closest enclosing tag is checked, so a param tag with another tag between it
		// and the parametrizable one is rejected with IllegalArgumentException.
		if (getParent() instanceof ParametrizableTag) {
			ParametrizableTag parent = (ParametrizableTag)getParent();
			parent.addParameter(name, value);
		} else {
			throw new IllegalArgumentException("Param tag has to be nested in a tag implementing ParametrizableTag only.");
		}
	}

}
