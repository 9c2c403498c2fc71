package com.welvinex.awf.web;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.PageContext;
import jakarta.servlet.jsp.tagext.SimpleTagSupport;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JSP tag which renders same URL as the requested one with given parameter.
 * Supports correct tag nesting.
 */
public class SameUrlTag extends SimpleTagSupport implements ParametrizableTag {

	/** Logger available to subclasses. */
	protected final Logger logger = LoggerFactory.getLogger(this.getClass());

	/**
	 * Insertion-ordered, so parameters appear in the URL in the order the nested param tags ran.
	 */
	private final Map<String, Object> parameters = new LinkedHashMap<>();
	private boolean replace = true;

	/**
	 * Sets the replace flag.
	 * @param replace <tt>true</tt> if parameters with the same name already present in the request URI should be replaced (<tt>default</tt>). 
	 */
	public void setReplace(boolean replace) {
		this.replace = replace;
	}

	/**
	 * Adds a parameter to the URL.
	 * @param name Parameter name.
	 * @param value Parameter value.
	 */
	public void addParameter(String name, Object value) {
		logger.debug("Added parameter {}({})", name, value);
		parameters.put(name, value);
	}

	/**
	 * @see jakarta.servlet.jsp.tagext.SimpleTagSupport#doTag()
	 */
	public void doTag() throws JspException, IOException {
		logger.debug("Processing same URL tag. Params={}", parameters);
		final PageContext pageContext = (PageContext) getJspContext();
		// nested content - param tags
		if (getJspBody() != null) {
			getJspBody().invoke(getJspContext().getOut());
		}
		// print the URL to response
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		HttpServletResponse response = (HttpServletResponse) pageContext.getResponse();
		// The URL has no query string; all parameters are rebuilt below. In a forwarded view the
		// path is the one the browser asked for, after the scheme and host of the request URL.
		StringBuffer requestUrl = request.getRequestURL();
		requestUrl.setLength(requestUrl.length() - request.getRequestURI().length());
		String selfUrl = response.encodeURL(requestUrl.append(WebUtils.getOriginalRequestUri(request)).toString());
		final StringBuffer sb = new StringBuffer(selfUrl);

		final Map<String, Object> parameterMap;
		// The map added last wins on equal names: with replace, tag values override request
		// values; without it, request values win.
		if (replace) {
			parameterMap = new LinkedHashMap<>(request.getParameterMap());
			parameterMap.putAll(parameters);
		} else {
			parameterMap = new LinkedHashMap<>(parameters);
			parameterMap.putAll(request.getParameterMap());
		}

		final StringBuilder paramBuf = new StringBuilder("?");
		for (Map.Entry<String, Object> entry : parameterMap.entrySet()) {
			final String name = entry.getKey();
			final Object value = entry.getValue();
			
			WebUtils.encodeParameter(paramBuf, name, value);			
			paramBuf.append("&");
		}
		
		// Only "?" means no parameters and nothing is appended; otherwise the trailing "&" is
		// dropped.
		if (paramBuf.length() > 1) {
			sb.append(paramBuf, 0, paramBuf.length() - 1);
		}

		getJspContext().getOut().print(sb.toString());
	}

}
