/*
 * Session attribute listener that logs each add, remove and replace at info level with the
 * attribute name, value and session source. Events on the Spring Security context key are left
 * out. All three callbacks apply the same name filter and level guard and differ only in the
 * message.
 */
package com.welvinex.awf.web;

import jakarta.servlet.http.HttpSessionAttributeListener;
import jakarta.servlet.http.HttpSessionBindingEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Listener which logs session attributions (except for the
 * spring security context).<p>
 * 
 * NOTE: this listener might cause performance problems since
 * it has to tostring session attributes.
 * 
 */
public class LoggingHttpSessionAttributeListener implements
		HttpSessionAttributeListener {

	/** Logger available to subclasses. */
	protected final Logger logger = LoggerFactory.getLogger(this.getClass());
	
	/**
	 * Events for this attribute name are skipped in all three callbacks, which keeps the security
	 * context out of the logs.
	 */
	private static final String SPRING_SECURITY_CTX_KEY = "SPRING_SECURITY_CONTEXT";

	/**
	 * @see jakarta.servlet.http.HttpSessionAttributeListener#attributeAdded(jakarta.servlet.http.HttpSessionBindingEvent)
	 */
	public void attributeAdded(HttpSessionBindingEvent event) {
		if (!SPRING_SECURITY_CTX_KEY.equals(event.getName())) {
			// With info disabled, the guard skips the call, so nothing is formatted. When info is
			// enabled, the value's toString runs for every event.
			if (logger.isInfoEnabled()) {
				logger.info("HttpSession attribute added: name='{}' value='{}' source='{}'.",
						event.getName(), event.getValue(), event.getSource());
			}
		}
	}

	/**
	 * @see jakarta.servlet.http.HttpSessionAttributeListener#attributeRemoved(jakarta.servlet.http.HttpSessionBindingEvent)
	 */
	public void attributeRemoved(HttpSessionBindingEvent event) {
		if (!SPRING_SECURITY_CTX_KEY.equals(event.getName())) {
			if (logger.isInfoEnabled()) {
				logger.info("HttpSession attribute removed: name='{}' value='{}' source='{}'.",
						event.getName(), event.getValue(), event.getSource());
			}
		}
	}

	/**
	 * @see jakarta.servlet.http.HttpSessionAttributeListener#attributeReplaced(jakarta.servlet.http.HttpSessionBindingEvent)
	 */
	public void attributeReplaced(HttpSessionBindingEvent event) {
		if (!SPRING_SECURITY_CTX_KEY.equals(event.getName())) {
			if (logger.isInfoEnabled()) {
				logger.info("HttpSession attribute replaced: name='{}' value='{}' source='{}'.",
						event.getName(), event.getValue(), event.getSource());
			}
		}
	}

}
