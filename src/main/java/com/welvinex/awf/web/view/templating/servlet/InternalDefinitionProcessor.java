package com.welvinex.awf.web.view.templating.servlet;

import com.welvinex.awf.web.view.templating.AbstractDefinitionProcessor;
import com.welvinex.awf.web.view.templating.Attribute;
import com.welvinex.awf.web.view.templating.Definition;
import com.welvinex.awf.web.view.templating.ProcessingContext;

import jakarta.servlet.RequestDispatcher;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.Map;

import org.springframework.web.util.WebUtils;

/**
 * Renders a definition by dispatching to its template (usually a JSP) inside the web application.
 * The model and the two request attributes {@link InsertTag} reads are put on the request first.
 */
public class InternalDefinitionProcessor extends AbstractDefinitionProcessor {

	public InternalDefinitionProcessor() {
	}

	/**
	 * Forwards to the template, or includes it when the response is already committed or the
	 * request is itself an include.
	 */
	@Override
	protected void renderDefinition(Definition definition, Map<String, Attribute> attributeMap,
			ProcessingContext processingCtx) throws Exception {
		HttpServletRequest request = processingCtx.getRequest();
		HttpServletResponse response = processingCtx.getResponse();

		// Model entries become request attributes so the template can read them; an existing
		// attribute with the same name is replaced.
		for (Map.Entry<String, Object> entry : processingCtx.getModel().entrySet()) {
			request.setAttribute(entry.getKey(), entry.getValue());
		}
		// These two names must match the ones InsertTag reads, and both must be set before the
		// dispatch.
		request.setAttribute("com.welvinex.awf.web.view.templating.TEMPLATING_ATTRIBUTE_MAP", attributeMap);
		request.setAttribute("com.welvinex.awf.web.view.templating.TEMPLATING_PROCESSING_CONTEXT", processingCtx);

		String path = definition.resolveTemplatePath(processingCtx);
		RequestDispatcher dispatcher = request.getRequestDispatcher(path);
		// A forward fails once the response is committed, and inside an include the outer page
		// still owns the response, so both cases include instead.
		if (response.isCommitted() || WebUtils.isIncludeRequest(request)) {
			logger.debug("Including template '{}'.", path);
			dispatcher.include(request, response);
		} else {
			logger.debug("Forwarding to template '{}'.", path);
			dispatcher.forward(request, response);
		}
	}
}
