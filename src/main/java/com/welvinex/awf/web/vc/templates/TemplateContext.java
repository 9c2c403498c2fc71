package com.welvinex.awf.web.vc.templates;

import jakarta.servlet.jsp.PageContext;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.springframework.web.util.HtmlUtils;

/**
 * Values that fill the <code>${name}</code> placeholders of a {@link TagTemplate}. A later value replaces an earlier
 * one under the same name, and a null value removes it, so its placeholder renders as empty.
 */
public class TemplateContext {

	/**
	 * Page context of the tag that fills this context.
	 */
	private final PageContext pageContext;

	/**
	 * Values by name, ready to be written into the markup (escaped where needed).
	 */
	private final Map<String, String> attributes = new HashMap<>();

	public TemplateContext(PageContext pageContext) {
		this.pageContext = pageContext;
	}

	/**
	 * Adds a text value; it is HTML-escaped, so it may go into element content or a quoted attribute.
	 * 
	 * @param name
	 *            placeholder name
	 * @param value
	 *            text value, or null to remove the attribute
	 */
	public void addAttribute(String name, String value) {
		// Escaping happens here, once; getAttribute returns the stored escaped form.
		addRawAttribute(name, value == null ? null : HtmlUtils.htmlEscape(value));
	}

	/**
	 * Adds a value as given, for markup the tag built itself.
	 * 
	 * @param name
	 *            placeholder name
	 * @param value
	 *            markup, or null to remove the attribute
	 */
	public void addRawAttribute(String name, String value) {
		if (value == null) {
			// Removing instead of storing null makes the placeholder fall back to empty text.
			attributes.remove(name);
		} else {
			attributes.put(name, value);
		}
	}

	/**
	 * Adds the page-scope attributes of the page context as text values (their string form, HTML-escaped).
	 */
	public void addPageScopeAttributes() {
		// Only page scope is copied; request, session and application attributes are not.
		Enumeration<String> names = pageContext.getAttributeNamesInScope(PageContext.PAGE_SCOPE);
		while (names.hasMoreElements()) {
			String name = names.nextElement();
			// Values go in as their toString. A null value removes any earlier value of the same
			// name.
			addAttribute(name, Objects.toString(pageContext.getAttribute(name), null));
		}
	}

	/**
	 * Adds the entries of a model as text values (their string form, HTML-escaped).
	 * 
	 * @param model
	 *            values by name
	 */
	public void addToModel(Map<String, ?> model) {
		for (Map.Entry<String, ?> entry : model.entrySet()) {
			// A name already added, for example from page scope, is overwritten, so the call order
			// decides which value wins.
			addAttribute(entry.getKey(), Objects.toString(entry.getValue(), null));
		}
	}

	/**
	 * @param name
	 *            placeholder name
	 * @return the value as it goes into the markup, or null if there is none
	 */
	public String getAttribute(String name) {
		return attributes.get(name);
	}

}
