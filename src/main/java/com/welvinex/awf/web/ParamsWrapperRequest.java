package com.welvinex.awf.web;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletRequestWrapper;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;

/**
 * Request wrapper whose parameters are exactly the given map; the wrapped request's own
 * parameters are not consulted.
 */
public class ParamsWrapperRequest extends HttpServletRequestWrapper {

	private final Map<String, String[]> params;

	/**
	 * @param request Request to wrap.
	 * @param params Parameters the wrapper answers with.
	 */
	public ParamsWrapperRequest(HttpServletRequest request, Map<String, String[]> params) {
		super(request);
		// The map is kept as passed, not copied, so later changes to it show in the request.
		this.params = params;
	}

	/**
	 * The first value of the parameter, or <tt>null</tt> if it has none.
	 */
	@Override
	public String getParameter(String name) {
		String[] values = params.get(name);
		// An empty array is treated like a missing parameter.
		return (values == null || values.length == 0) ? null : values[0];
	}

	@Override
	public String[] getParameterValues(String name) {
		// Returns the map's own array, not a copy, so changes to it reach the stored values.
		return params.get(name);
	}

	@Override
	public Enumeration<String> getParameterNames() {
		return Collections.enumeration(params.keySet());
	}

	@Override
	public Map<String, String[]> getParameterMap() {
		// Read-only view: writes through it fail, but later changes to the map still show.
		return Collections.unmodifiableMap(params);
	}

}
