package com.welvinex.awf.web.view.templating.spring;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.context.MessageSource;
import org.springframework.web.servlet.support.JstlUtils;

/**
 * Subclass of InternalResourceView that processes definition before forwarding
 * response content (usually JSP) to the request. It exposes the JSTL helpers.
 */
public class TemplatingJstlView extends TemplatingView {
	private MessageSource jstlAwareMessageSource;

	public TemplatingJstlView() {
		super();
	}

	/**
	 * The JSTL-aware message source is built once here, after the application context is
	 * available, and reused for every request.
	 */
	protected void initApplicationContext() {
		super.initApplicationContext();
		jstlAwareMessageSource = JstlUtils.getJstlAwareMessageSource(getServletContext(), getApplicationContext());
	}

	protected void exposeHelpers(HttpServletRequest request) throws Exception {
		// Exposes the localization context so JSTL fmt tags resolve messages through Spring's
		// message source.
		JstlUtils.exposeLocalizationContext(request, jstlAwareMessageSource);
	}
}
