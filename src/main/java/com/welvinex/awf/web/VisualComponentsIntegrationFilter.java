package com.welvinex.awf.web;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.View;
import org.springframework.web.servlet.view.RedirectView;

/**
 * Filter that allows visual components from visual components library to interact
 * with spring-mvc in some way.
 * 
 */
public class VisualComponentsIntegrationFilter implements Filter {

	/** Logger available to subclasses. */
	protected final Logger logger = LoggerFactory.getLogger(this.getClass());

	private static final Pattern splitter = Pattern.compile("&");
	
	private static final String SUBMIT_BUTTON_PREFIX = "btn.submit";
	private static final String SEARCH_BUTTON_PARAM = "btn.search";
	
	/**
	 * @see jakarta.servlet.Filter#destroy()
	 */
	@Override
	public void destroy() {
		// do nothing
	}

	/**
	 * @see jakarta.servlet.Filter#doFilter(jakarta.servlet.ServletRequest, jakarta.servlet.ServletResponse, jakarta.servlet.FilterChain)
	 */
	@Override
	public final void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		HttpServletRequest httpRequest = (HttpServletRequest) request;
		HttpServletResponse httpResponse = (HttpServletResponse) response;
		// redirect to GET url if a search was requested
		if (isSearchRequest(httpRequest)) {
			redirectToGetRequest(httpRequest, httpResponse);
		// allow some customized handling
		} else {
			ServletRequest wrappedRequest = wrapRequest(request);
			// Wrapping happens only when a btn.submit parameter was found; otherwise the request
			// passes through unchanged.
			if (wrappedRequest != null && wrappedRequest != request) {
				handleWrappedRequest(wrappedRequest, response, chain);
			} else {
				chain.doFilter(request, response);
			}
		}
	}

	/**
	 * Redirects a search request to a GET request.
	 * @param request Original submit request (ie POST).
	 * @param response Response.
	 */
	protected void redirectToGetRequest(HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		// Uses the request URI; false means the URI is not made relative to the context path.
		View redirect = new RedirectView(request.getRequestURI(), false);
		final Map<String, String[]> model = new HashMap<>(request.getParameterMap());
		// Removed so the redirected GET is not treated as a search again.
		model.remove(SEARCH_BUTTON_PARAM);
		try {
			redirect.render(model, request, response);
		} catch (Exception e) {
			throw new ServletException("Redirect failed.", e);
		}
	}

	/**
	 * Decides if the incoming request is a search request and conversion to GET is needed.
	 * @param request 	HTTP request
	 * @return 			<tt>true</tt> if this request is a search-request submit.
	 */
	protected boolean isSearchRequest(HttpServletRequest request) {
		return isSubmit(request) && (request.getParameter(SEARCH_BUTTON_PARAM) != null);
	}
	
	/**
	 * Extension point which allows handling of the request after the request 
	 * was wrapped by {@link #wrapRequest(ServletRequest)} but before the
	 * request is passed down to the chain. Subclasses may send a response directly from this method.
	 * @param request 	HTTP request (wrapped).
	 * @param response 	HTTP response
	 * @param chain 	Filter chain to eventually pass the request to
	 */
	protected void handleWrappedRequest(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		chain.doFilter(request, response);
	}

	/**
	 * Wraps the request if needed.
	 * @param request Request.
	 * @return Wrapped request, or <tt>null</tt> if the request was not wrapped.
	 */
	private ServletRequest wrapRequest(ServletRequest request) throws IOException {
		HttpServletRequest httpRequest = (HttpServletRequest) request;
		// only may POST
		if (!isSubmit(httpRequest)) {
			return null;
		}
		return wrapRequestIfNecessary(httpRequest);
	}

	protected boolean isSubmit(HttpServletRequest request) {
		return "POST".equals(request.getMethod());
	}

	protected Map<String, String[]> getParameterMap(ServletRequest request) {
		return request.getParameterMap();
	}

	/**
	 * The name of a button parameter carries extra parameters after the prefix and one separator
	 * character, e.g. "btn.submit.a=1&b=2" adds a=1 and b=2.
	 */
	protected HttpServletRequest wrapRequestIfNecessary(HttpServletRequest request) throws IOException {
		String btnKey = null;
		Map<String, String[]> params = new HashMap<>();
		for (Map.Entry<String, String[]> entry : getParameterMap(request).entrySet()) {
			String key = entry.getKey();
			// If several button keys are present, the last one seen in the map's iteration order
			// is used.
			if (key.startsWith(SUBMIT_BUTTON_PREFIX)) {
				btnKey = key;
			} else {
				params.put(key, entry.getValue());
			}
		}
		// Null tells doFilter to pass the original request on.
		if (btnKey == null) {
			return null;
		}
		// A button named just the prefix carries no extra parameters.
		if (btnKey.length() > SUBMIT_BUTTON_PREFIX.length()) {
			String btnParams = btnKey.substring(SUBMIT_BUTTON_PREFIX.length() + 1);
			addParams(params, btnParams);
		}
		return new ParamsWrapperRequest(request, params);
	}

	/**
	 * Each "&"-separated pair becomes a one-element value that overrides any same-named request
	 * parameter. A pair without "=" becomes the key with an empty value.
	 */
	private void addParams(Map<String, String[]> map, String query) {
		for (String pair : splitter.split(query)) {
			String key = pair;
			String val = "";
			int pos = pair.indexOf('=');
			if (pos > 0) {
				key = pair.substring(0, pos);
				val = pair.substring(pos + 1);
			}
			map.put(key, new String[] { val });
		}
	}

	/**
	 * @see jakarta.servlet.Filter#init(jakarta.servlet.FilterConfig)
	 */
	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		// nothing to do here ...
	}

}
