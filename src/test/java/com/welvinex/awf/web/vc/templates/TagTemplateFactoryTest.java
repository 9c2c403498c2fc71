/*
 * Tests a template factory that loads named templates from a location, and a context that fills
 * their placeholders. The first test checks that giving the factory a servlet context registers it
 * under the tag template attribute, that shipped templates load, that a repeated name returns the
 * same instance and that an unknown name returns null. The other two fill fragments of a test
 * template from directly added attributes, page-scope attributes and a model, checking which
 * values come out HTML-escaped.
 */
package com.welvinex.awf.web.vc.templates;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.welvinex.awf.web.vc.TagUtils;

import java.util.Map;

import jakarta.servlet.jsp.PageContext;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

class TagTemplateFactoryTest {

	/**
	 * JUnit makes a new test instance for each test method, so each test gets its own mock page
	 * context.
	 */
	private final MockPageContext pageContext = new MockPageContext();

	/**
	 * A null location keeps the factory's default location, which is how the first test reaches
	 * the shipped templates.
	 */
	private TagTemplateFactory factory(String location) {
		TagTemplateFactory factory = new TagTemplateFactory();
		if (location != null) {
			factory.setTemplateLocation(location);
		}
		return factory;
	}

	@Test
	void publishesItselfAndLoadsShippedTemplatesOncePerName() {
		MockServletContext servletContext = new MockServletContext();
		TagTemplateFactory factory = factory(null);
		factory.setServletContext(servletContext);

		// Only setServletContext has been called, so that call alone publishes the factory.
		assertSame(factory, servletContext.getAttribute(TagUtils.TAG_TEMPLATE_FACTORY_ATTR));
		for (String name : new String[] { "page", "box", "tabSet", "tab", "buttonbar", "icon", "fileSize", "link",
				"messages" }) {
			assertNotNull(factory.getTemplateByName(name), name);
		}
		// Two lookups of one name return the identical object, so loaded templates are cached by
		// name.
		assertSame(factory.getTemplateByName("link"), factory.getTemplateByName("link"));
		assertNull(factory.getTemplateByName("noSuchTemplate"));
	}

	@Test
	void fillsPlaceholdersEscapingOnlyTextValues() {
		TagTemplate template = factory("classpath:com/welvinex/awf/web/vc/templates-test/").getTemplateByName("sample");
		TemplateContext ctx = new TemplateContext(pageContext);
		ctx.addAttribute("title", "a \"b\" <c>");
		ctx.addAttribute("text", "first");
		// This replaces the first "text" value, and the literal ${title} inside it is not
		// expanded, as the expected output shows.
		ctx.addAttribute("text", "x & ${title}");
		ctx.addRawAttribute("markup", "<br>");

		// Text values are escaped (quotes, angle brackets, ampersand), while the raw "<br>" is
		// written unchanged.
		assertEquals("<p title=\"a &quot;b&quot; &lt;c&gt;\">x &amp; ${title}</p><br>", template.getFragment("body", ctx));
		assertEquals("ž a &quot;b&quot; &lt;c&gt;", template.getFragment("unicode", ctx));

		// a null value removes the earlier one; missing values and fragments render as empty
		ctx.addRawAttribute("markup", null);
		ctx.addAttribute("title", null);
		assertEquals("<p title=\"\">x &amp; ${title}</p>", template.getFragment("body", ctx));
		assertEquals("", template.getFragment("noSuchFragment", ctx));
	}

	@Test
	void takesPageScopeAttributesAndModelAsText() {
		TagTemplate template = factory("classpath:com/welvinex/awf/web/vc/templates-test/").getTemplateByName("sample");
		pageContext.setAttribute("title", 42, PageContext.PAGE_SCOPE);
		pageContext.setAttribute("text", "request", PageContext.REQUEST_SCOPE);
		TemplateContext ctx = new TemplateContext(pageContext);
		// Only page scope is copied: 42 renders as "42", but the request-scope "text" is not
		// taken, so that part is empty.
		ctx.addPageScopeAttributes();
		// Model values count as text, so "<i>" is escaped, unlike a raw attribute.
		ctx.addToModel(Map.of("markup", "<i>"));

		assertEquals("<p title=\"42\"></p>&lt;i&gt;", template.getFragment("body", ctx));
	}

}
