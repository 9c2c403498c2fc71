/*
 * Attribute calls that name a scope go through a switch to one of four stores: a private map for
 * page scope, the request, the session or the servlet context. The one-argument get and set work
 * on page scope only. SCOPES fixes the search order that getAttributesScope, findAttribute and
 * removeAttribute(name) follow. Session reads, removals and listings never create a session; only
 * setting a session attribute does. Every scope method casts or calls getRequest(), so the
 * subclass must return an HttpServletRequest.
 */
package com.welvinex.awf.web.view.templating;

import jakarta.servlet.Servlet;
import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;
import jakarta.servlet.jsp.JspWriter;
import jakarta.servlet.jsp.PageContext;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * Page context outside a JSP page: attributes live in a page-scope map and in the request, session
 * and application scopes. The page lifecycle, dispatching and output are not supported.
 * Subclasses supply the request, response and servlet context.
 */
public abstract class PageContextImpl extends PageContext {

	/**
	 * Search order from narrowest to widest: a name held in both request and session resolves to
	 * REQUEST_SCOPE.
	 */
	private static final int[] SCOPES = { PAGE_SCOPE, REQUEST_SCOPE, SESSION_SCOPE, APPLICATION_SCOPE };

	private final Map<String, Object> pageScope = new HashMap<String, Object>();

	/**
	 * The current session, or null; none is created.
	 */
	@Override
	public HttpSession getSession() {
		// getSession(false) returns null instead of starting a session.
		return ((HttpServletRequest) getRequest()).getSession(false);
	}

	@Override
	public void setAttribute(String name, Object value) {
		setAttribute(name, value, PAGE_SCOPE);
	}

	/**
	 * A null value removes the attribute; the session scope creates a session when there is none.
	 */
	@Override
	public void setAttribute(String name, Object value, int scope) {
		// No null is ever stored, which lets getAttributesScope treat a null read as absent.
		if (value == null) {
			removeAttribute(name, scope);
			return;
		}
		switch (scope) {
			case PAGE_SCOPE:
				pageScope.put(name, value);
				break;
			case REQUEST_SCOPE:
				getRequest().setAttribute(name, value);
				break;
			case SESSION_SCOPE:
				((HttpServletRequest) getRequest()).getSession().setAttribute(name, value);
				break;
			case APPLICATION_SCOPE:
				getServletContext().setAttribute(name, value);
				break;
			default:
				// Any scope number outside the four constants is rejected here, as in the other
				// switches.
				throw new IllegalArgumentException("Invalid scope " + scope);
		}
	}

	@Override
	public Object getAttribute(String name) {
		return getAttribute(name, PAGE_SCOPE);
	}

	@Override
	public Object getAttribute(String name, int scope) {
		switch (scope) {
			case PAGE_SCOPE:
				return pageScope.get(name);
			case REQUEST_SCOPE:
				return getRequest().getAttribute(name);
			case SESSION_SCOPE:
				// Reading without a session yields null.
				HttpSession session = getSession();
				return session == null ? null : session.getAttribute(name);
			case APPLICATION_SCOPE:
				return getServletContext().getAttribute(name);
			default:
				throw new IllegalArgumentException("Invalid scope " + scope);
		}
	}

	@Override
	public Object findAttribute(String name) {
		// PageContext's scope constants start at 1, so 0 can only mean not found. The value is
		// read a second time here after getAttributesScope found it.
		int scope = getAttributesScope(name);
		return scope == 0 ? null : getAttribute(name, scope);
	}

	@Override
	public void removeAttribute(String name) {
		// Clears the name from all four scopes; the session scope is skipped quietly when there is
		// no session.
		for (int scope : SCOPES) {
			removeAttribute(name, scope);
		}
	}

	@Override
	public void removeAttribute(String name, int scope) {
		switch (scope) {
			case PAGE_SCOPE:
				pageScope.remove(name);
				break;
			case REQUEST_SCOPE:
				getRequest().removeAttribute(name);
				break;
			case SESSION_SCOPE:
				// Removing never starts a session, unlike setting.
				HttpSession session = getSession();
				if (session != null) {
					session.removeAttribute(name);
				}
				break;
			case APPLICATION_SCOPE:
				getServletContext().removeAttribute(name);
				break;
			default:
				throw new IllegalArgumentException("Invalid scope " + scope);
		}
	}

	/**
	 * The first scope, from page to application, holding the attribute; 0 when none does.
	 */
	@Override
	public int getAttributesScope(String name) {
		for (int scope : SCOPES) {
			if (getAttribute(name, scope) != null) {
				return scope;
			}
		}
		return 0;
	}

	@Override
	public Enumeration<String> getAttributeNamesInScope(int scope) {
		switch (scope) {
			case PAGE_SCOPE:
				// The enumeration reads the live key set, so changing page scope while iterating
				// it throws ConcurrentModificationException.
				return Collections.enumeration(pageScope.keySet());
			case REQUEST_SCOPE:
				return getRequest().getAttributeNames();
			case SESSION_SCOPE:
				HttpSession session = getSession();
				// Without a session the enumeration is empty, never null.
				return session == null ? Collections.emptyEnumeration() : session.getAttributeNames();
			case APPLICATION_SCOPE:
				return getServletContext().getAttributeNames();
			default:
				throw new IllegalArgumentException("Invalid scope " + scope);
		}
	}

	/**
	 * This and every method below throw, so only the attribute methods above and getSession are
	 * usable; callers must not hand this object to code that drives a page.
	 */
	@Override
	public void initialize(Servlet servlet, ServletRequest request, ServletResponse response, String errorPageURL,
			boolean needsSession, int bufferSize, boolean autoFlush) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void release() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object getPage() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Exception getException() {
		throw new UnsupportedOperationException();
	}

	@Override
	public ServletConfig getServletConfig() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void forward(String relativeUrlPath) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void include(String relativeUrlPath) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void include(String relativeUrlPath, boolean flush) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void handlePageException(Exception e) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void handlePageException(Throwable t) {
		throw new UnsupportedOperationException();
	}

	@Override
	public JspWriter getOut() {
		throw new UnsupportedOperationException();
	}
}
