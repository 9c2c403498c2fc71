/*
 * Renders a Spring MVC template view by passing its URL and a copy of the merged model to the
 * shared definition processor. The processor is read from the servlet context once, when the view
 * gets its application context, and initialization fails if TemplatingConfigurer has not published
 * it. Each render sets the content type, calls the helper hook, builds a fresh ProcessingContext
 * and processes the definition.
 */
package com.welvinex.awf.web.view.templating.spring;

import com.welvinex.awf.web.view.templating.DefinitionProcessor;
import com.welvinex.awf.web.view.templating.ProcessingContext;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.HashMap;
import java.util.Map;

import org.springframework.context.ApplicationContextException;
import org.springframework.web.servlet.view.AbstractTemplateView;

/**
 * Template view that sets the response content type and then processes the
 * definition for the view URL.
 */
public class TemplatingVelocityView extends AbstractTemplateView {
	private DefinitionProcessor definitionProcessor;

	public TemplatingVelocityView() {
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

	protected void renderMergedTemplateModel(Map<String, Object> model, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Set before processing so the content type is in place before the processor writes
		// output.
		response.setContentType(this.getContentType());
		exposeHelpers(model, request);

		ProcessingContext processingCtx = createProcessingContext(model, request, response);
		definitionProcessor.process(this.getUrl(), processingCtx);
	}

	protected void exposeHelpers(Map<String, Object> model, HttpServletRequest request) throws Exception {
	}

	protected ProcessingContext createProcessingContext(Map<String, Object> model, HttpServletRequest request, HttpServletResponse response) {
		ProcessingContext processingCtx = new ProcessingContext(request, response, getServletContext());
		// Copying the model keeps additions made during processing out of the caller's map; the
		// copy is shallow, so the values are shared.
		Map<String, Object> ctxModel = new HashMap<String, Object>(model);
		processingCtx.addToModel(ctxModel);
		return processingCtx;
	}
}
