/*
 * Variant of InternalResourceView whose rendering is done by the shared definition processor. The
 * processor is read from the servlet context when the view gets its application context. Each
 * render exposes helpers, wraps the request, the response and a copy of the model in a
 * ProcessingContext, and processes the definition at the view URL.
 */
package com.welvinex.awf.web.view.templating.spring;

import com.welvinex.awf.web.view.templating.DefinitionProcessor;
import com.welvinex.awf.web.view.templating.ProcessingContext;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.HashMap;
import java.util.Map;

import org.springframework.context.ApplicationContextException;
import org.springframework.web.servlet.view.InternalResourceView;

/**
 * Subclass of InternalResourceView that processes definition before forwarding
 * response content (usually JSP) to the request.
 */
public class TemplatingView extends InternalResourceView {
	private DefinitionProcessor definitionProcessor;

	public TemplatingView() {
		super();
	}

	protected DefinitionProcessor getDefinitionProcessor() {
		return definitionProcessor;
	}

	protected void initApplicationContext() throws ApplicationContextException {
		super.initApplicationContext();

		definitionProcessor = (DefinitionProcessor) getServletContext().getAttribute("com.welvinex.awf.web.view.templating.TEMPLATING_PROCESSING_CONTEXT");

		if (definitionProcessor == null) {
			throw new ApplicationContextException("Templating definition processor not found: TemplatingConfigurer not defined?");
		}
	}

	/**
	 * Overrides InternalResourceView's own rendering, so its forwarding does not run and the
	 * output is whatever the processor produces; exposeHelpers is the hook TemplatingJstlView uses
	 * for JSTL localization.
	 */
	protected void renderMergedOutputModel(Map<String, Object> model, HttpServletRequest request, HttpServletResponse response) throws Exception {
		exposeHelpers(request);

		ProcessingContext processingCtx = createProcessingContext(model, request, response);
		definitionProcessor.process(this.getUrl(), processingCtx);
	}

	protected ProcessingContext createProcessingContext(Map<String, Object> model, HttpServletRequest request, HttpServletResponse response) {
		ProcessingContext processingCtx = new ProcessingContext(request, response, getServletContext());
		// A shallow copy, so the processor's additions do not reach the caller's model map.
		Map<String, Object> ctxModel = new HashMap<String, Object>(model);
		processingCtx.addToModel(ctxModel);
		return processingCtx;
	}
}
