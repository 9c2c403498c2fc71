package com.welvinex.awf.web;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

/**
 * Filter that initializes MDC with a short session ID derived from the HTTP session ID.<p>
 * 
 * The short session ID is cached as an attribute in the HTTP session and is registered
 * within the SLF4J MDC under the key <tt>"sessionId"</tt>.
 * 
 */
public class MdcIntegrationFilter implements Filter {

	/** Logger available to subclasses. */
	protected final Logger logger = LoggerFactory.getLogger(this.getClass());

	private static final String MDC_SESSION_ID_ATTR = "sessionId";
	/**
	 * Key is prefixed with the class name so it cannot collide with other session attributes.
	 */
	private static final String SESSION_ID_ATTR = MdcIntegrationFilter.class + "." + MDC_SESSION_ID_ATTR;
	private static final String ID_LENGTH_PARAM = "idLength";
	private static final int DEFAULT_ID_LENGTH = 6;

	/**
	 * The format pads with zeros to idLength digits; it must be rebuilt whenever idLength changes.
	 */
	private int idLength = DEFAULT_ID_LENGTH;
	private String idFormat = "%0" + idLength + "d";

	public void setIdLength(int idLength) {
		this.idLength = idLength;
		idFormat = "%0" + idLength + "d";
	}

	/**
	 * @see jakarta.servlet.Filter#doFilter(jakarta.servlet.ServletRequest, jakarta.servlet.ServletResponse, jakarta.servlet.FilterChain)
	 */
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {

		HttpServletRequest httpRequest = (HttpServletRequest) request;
		// Never creates a session. Requests without one run with no sessionId in the MDC.
		HttpSession session = httpRequest.getSession(false);
		if (session != null) {
			String sessionId = (String) session.getAttribute(SESSION_ID_ATTR);
			// The short ID is computed once per session and then cached, so all log lines of a
			// session share it.
			if (sessionId == null) {
				String fullSessionId = session.getId();
				sessionId = formatSessionId(fullSessionId);
				session.setAttribute(SESSION_ID_ATTR, sessionId);
				logger.info("Creating a short session ID '{}' for HTTP session '{}'.", sessionId, fullSessionId);
			}
			MDC.put(MDC_SESSION_ID_ATTR, sessionId);
		}
		try {
			chain.doFilter(request, response);
		} finally {
			// Removed in finally so pooled threads do not carry the ID into unrelated requests.
			MDC.remove(MDC_SESSION_ID_ATTR);
		}
	}

	/**
	 * Zero-pads the hash and keeps the first idLength digits. With idLength 6, a hash of 42 gives
	 * "000000"; a hash of 1234567890 gives "123456".
	 */
	protected String formatSessionId(String sessionId) {
		int hash = Math.abs(sessionId.hashCode());
		return String.format(idFormat, hash).substring(0, idLength);
	}

	/**
	 * @see jakarta.servlet.Filter#init(jakarta.servlet.FilterConfig)
	 */
	public void init(FilterConfig filterConfig) throws ServletException {
		// A non-numeric idLength makes parseInt throw, which fails filter initialisation.
		String idLengthValue = filterConfig.getInitParameter(ID_LENGTH_PARAM);
		if (idLengthValue != null)
			idLength = Integer.parseInt(idLengthValue);
		idFormat = "%0" + idLength + "d";
	}

	/**
	 * @see jakarta.servlet.Filter#destroy()
	 */
	public void destroy() {
		// do nothing
	}

}
