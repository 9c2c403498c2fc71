/*
 * Writes one templating attribute into the JSP output. It expects the attribute map and the
 * ProcessingContext to be stored in request scope under fixed keys before the tag runs, and fails
 * if either is missing. The tag's attribute name is turned into a full name by the context and
 * looked up in the map. The attribute's kind then picks the output path: a direct value is
 * evaluated and printed, a reference renders another definition's template, and any other kind is
 * included as a page. Dynamic tag attributes are collected and allowed only for page includes,
 * where they become query parameters.
 */
package com.welvinex.awf.web.view.templating.servlet;

import com.welvinex.awf.web.view.templating.Attribute;
import com.welvinex.awf.web.view.templating.Definition;
import com.welvinex.awf.web.view.templating.DefinitionFactory;
import com.welvinex.awf.web.view.templating.DefinitionNotFoundException;
import com.welvinex.awf.web.view.templating.ProcessingContext;
import com.welvinex.awf.web.view.templating.ProcessingException;

import jakarta.servlet.jsp.JspContext;
import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspTagException;
import jakarta.servlet.jsp.PageContext;
import jakarta.servlet.jsp.tagext.DynamicAttributes;
import jakarta.servlet.jsp.tagext.SimpleTagSupport;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InsertTag extends SimpleTagSupport implements DynamicAttributes {

	protected final Logger logger = LoggerFactory.getLogger(getClass());

	private String attribute;

	/**
	 * Keyed by attribute name only; the namespace URI is dropped. A repeated name keeps the last
	 * value. HashMap order decides the order of the appended query parameters, not the order in
	 * the tag.
	 */
	private final Map<String, Object> dynamicAttributes = new HashMap<>();

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	@Override
	public void doTag() throws JspException, IOException {
		// JspException and IOException are logged and rethrown unchanged. Any other exception is
		// wrapped, so callers only see the two checked types that doTag declares.
		try {
			doTagInternal();
		} catch (JspException | IOException e) {
			logger.error("Error inserting attribute '{}'.", attribute, e);
			throw e;
		} catch (Exception e) {
			logger.error("Error inserting attribute '{}'.", attribute, e);
			throw new JspException("Error inserting attribute '" + attribute
					+ "'.", e);
		}
	}

	protected void doTagInternal() throws JspException, IOException {
		logger.debug("Inserting attribute '{}'.", attribute);

		JspContext jspContext = getJspContext();
		@SuppressWarnings("unchecked")
		Map<String, Attribute> attributeMap = (Map<String, Attribute>) jspContext
				.getAttribute(
						"com.welvinex.awf.web.view.templating.TEMPLATING_ATTRIBUTE_MAP",
						PageContext.REQUEST_SCOPE);
		if (attributeMap == null) {
			throw new ProcessingException(
					"Unable to find attribute map in HTTP request.");
		}
		ProcessingContext processingCtx = (ProcessingContext) jspContext
				.getAttribute(
						"com.welvinex.awf.web.view.templating.TEMPLATING_PROCESSING_CONTEXT",
						PageContext.REQUEST_SCOPE);
		if (processingCtx == null) {
			throw new ProcessingException(
					"Unable to find processing context in HTTP request.");
		}
		// The full name depends on references pushed by enclosing insertReference calls, so the
		// same short name can select different map entries in nested templates.
		String fullName = processingCtx.getFullAttributeName(attribute);
		Attribute attributeInstance = attributeMap.get(fullName);
		if (attributeInstance == null) {
			throw new ProcessingException(
					"Cannot find attribute for attribute name '" + fullName
							+ "'");
		}
		// Runs before dispatch, so dynamic attributes on a direct or reference attribute fail
		// before anything is written.
		checkAttributeValidity(attributeInstance);
		if (attributeInstance.isDirect()) {
			insertDirect(attributeInstance, processingCtx);
		} else if (attributeInstance.isReference()) {
			insertReference(attributeInstance, processingCtx);
		} else {
			// Page inclusion is the fallback for any attribute that is neither direct nor a
			// reference.
			insertPage(attributeInstance, processingCtx);
		}
	}

	private void checkAttributeValidity(Attribute attr)
			throws JspTagException {
		if (!dynamicAttributes.isEmpty()
				&& (attr.isDirect() || attr.isReference())) {
			throw new JspTagException(
					"Dynamic attributes can only be used when including page. Error while including attribute '"
							+ attr.getName() + "'");
		}
	}

	protected void insertPage(Attribute attributeInstance,
			ProcessingContext processingCtx) throws JspException {
		PageContext pageContext = (PageContext) getJspContext();
		String path = attributeInstance.getPathValue();
		if (path == null) {
			throw new ProcessingException("Path has to be set for attribute "
					+ attributeInstance);
		}
		// Only the base path is evaluated; the parameters appended afterwards are not passed
		// through evaluateString.
		path = processingCtx.evaluateString(path);
		try {
			String pathWithParameters = addPageContextAttributesFromDynamicAttributes(path);
			logger.debug(
					"Inserting page '{}'. Modified path with dynamic parameters is '{}'",
					path, pathWithParameters);
			// The true flag flushes the current JspWriter before the included page writes, so
			// earlier output stays ahead of it.
			pageContext.include(pathWithParameters, true);
		} catch (Exception e) {
			throw new ProcessingException(
					"Error including definition attribute " + attributeInstance,
					e);
		}
	}

	private String addPageContextAttributesFromDynamicAttributes(String path) {
		if (dynamicAttributes.isEmpty()) {
			return path;
		}
		StringBuilder buffer = new StringBuilder(path);
		// Picks the separator from the existing query. For example, "/a.jsp" with {x=1} becomes
		// "/a.jsp?x=1", and "/a.jsp?y=2" becomes "/a.jsp?y=2&x=1".
		if (path.indexOf('?') == -1) {
			buffer.append("?");
		} else {
			buffer.append("&");
		}
		Iterator<Map.Entry<String, Object>> iter = dynamicAttributes.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Object> entry = iter.next();
			String key = entry.getKey();
			Object value = entry.getValue();
			buffer.append(key).append("=");
			// The value is appended through String.valueOf, so a null value is written as "null".
			buffer.append(value);
			// Puts "&" only between entries, so no separator is left trailing.
			if (iter.hasNext()) {
				buffer.append("&");
			}
		}
		return buffer.toString();
	}

	protected void insertReference(Attribute attributeInstance,
			ProcessingContext processingCtx) throws JspException {
		PageContext pageContext = (PageContext) getJspContext();
		String defName = attributeInstance.getReferenceValue();
		if (defName == null) {
			throw new ProcessingException(
					"Referenced definition has to be set for attribute "
							+ attributeInstance);
		}
		defName = processingCtx.evaluateString(defName);
		DefinitionFactory definitionFactory = processingCtx
				.getDefinitionFactory();
		Definition definition = definitionFactory.getDefinition(defName,
				processingCtx);
		if (definition == null) {
			throw new DefinitionNotFoundException(
					"Unable to find definition '" + defName
							+ "' while inserting attribute '" + attribute + "'");
		}
		// The template path is resolved before the push, so it is resolved against the enclosing
		// naming scope.
		String path = definition.resolveTemplatePath(processingCtx);
		logger.debug("Inserting referenced definition '{}'.", defName);
		try {
			// The reference is pushed so nested inserts resolve attribute names against this
			// attribute; it is popped even if include throws.
			processingCtx.pushReference(attributeInstance.getName());
			pageContext.include(path, true);
		} catch (Exception e) {
			throw new ProcessingException(
					"Error including referenced definition "
							+ attributeInstance, e);
		} finally {
			processingCtx.popReference();
		}
	}

	protected void insertDirect(Attribute attributeInstance,
			ProcessingContext processingCtx) throws IOException {
		String value = attributeInstance.getDirectValue();
		// The evaluated text is printed to the tag's current writer rather than included as a
		// page.
		value = processingCtx.evaluateString(value);
		logger.debug("Inserting direct value '{}'.", value);
		getJspContext().getOut().print(value);
	}

	@Override
	public void setDynamicAttribute(String uri, String name, Object value)
			throws JspException {
		dynamicAttributes.put(name, value);
	}
}
