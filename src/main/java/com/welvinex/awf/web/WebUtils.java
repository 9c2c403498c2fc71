package com.welvinex.awf.web;

import jakarta.servlet.http.HttpServletRequest;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class WebUtils {

	private static final String FORWARD_REQUEST_URI_ATTRIBUTE = "jakarta.servlet.forward.request_uri";

	/** Attribute name used for storing instance of client validator in the model. */
	public static final String CLIENT_VALIDATOR_ATTR = "CLIENT_VALIDATOR";

	private WebUtils() { }
	
	/**
	 * Reads the original request URI (it might differ from {@link jakarta.servlet.http.HttpServletRequest#getRequestURI()}
	 * in case the request was forwarded).
	 *
	 * @param request Request.
	 */
	public static String getOriginalRequestUri(HttpServletRequest request) {
		// Set by the container during a forward; it holds the URI the client originally requested.
		String uri = (String)request.getAttribute(FORWARD_REQUEST_URI_ATTRIBUTE);
		if (uri == null) {
			uri = request.getRequestURI();
		}
		return uri;
	}
	
	/**
	 * Encodes the name/value pair into the StringBuilder
	 * @param buf StringBuilder 
	 * @param name Parameter's name
	 * @param value Object (String or array or String) representing the parameter's value
	 */
	public static void encodeParameter(StringBuilder buf, String name, Object value) {
		String encodedName = encodeParameter(name);
		
		if (value == null) {
			buf.append(encodedName).append("=");
		}
		else if (value.getClass().isArray()) {
			// The cast assumes an object array, such as the String[] of request parameter maps.
			Object[] params = (Object[])value;
			for (int i = 0; i < params.length; i++) {
				buf.append(encodedName).append("=").append(encodeParameter(params[i]));
				if (i != params.length - 1) {
					buf.append("&");
				}
			}
		} else {
			buf.append(encodedName).append("=").append(encodeParameter(value));			
		}		
	}

	/**
	 * Safely encodes the parameter value into the proper URLEncoded String.
	 * Returns an empty string for <tt>null</tt>.
	 */
	private static String encodeParameter(Object value) {
		if (value == null) return "";
		return URLEncoder.encode(value.toString(), StandardCharsets.UTF_8);
	}
	
}
