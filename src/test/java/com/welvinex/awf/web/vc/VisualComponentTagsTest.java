/*
 * Serves the JSP pages in the webapp folder next to this class from one embedded server, started
 * before all tests and stopped after them. The server's callback builds a static web application
 * context holding a TagTemplateFactory and the messages the pages use, refreshes it and publishes
 * it as the root context. Each test fetches a page and checks, through assertInOrder, that
 * fragments appear in the given order. Some tests also check substrings that must be absent.
 */
package com.welvinex.awf.web.vc;

import static com.welvinex.awf.web.JspTestServer.assertInOrder;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.welvinex.awf.web.JspTestServer;
import com.welvinex.awf.web.vc.templates.TagTemplateFactory;

import java.io.File;
import java.util.Locale;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.StaticWebApplicationContext;

/**
 * The visual-component tags through the TLD in JSP pages served by embedded Tomcat (no DispatcherServlet), with the
 * template factory and messages in a root web application context.
 */
class VisualComponentTagsTest {

	private static JspTestServer server;

	/**
	 * Context root reported by the server; expected links, image sources and scripts begin with
	 * it.
	 */
	private static String root;

	@BeforeAll
	static void start() throws Exception {
		// Resolved relative to this class's package and turned into a File, so the folder has to
		// be on the file system rather than inside a jar.
		File webapp = new File(VisualComponentTagsTest.class.getResource("webapp").toURI());
		server = new JspTestServer(webapp, "", (classes, servletContext) -> {
			StaticWebApplicationContext wac = new StaticWebApplicationContext();
			wac.setServletContext(servletContext);
			wac.registerSingleton("tagTemplateFactory", TagTemplateFactory.class);
			// Every message is added under the JVM default locale only.
			Locale locale = Locale.getDefault();
			wac.getStaticMessageSource().addMessage("icon.save", locale, "Save");
			wac.getStaticMessageSource().addMessage("icon.save.icon", locale, "/save.svg");
			// This text holds markup and is expected unescaped on the page, while the form's error
			// 'Form <invalid>' is expected escaped.
			wac.getStaticMessageSource().addMessage("msg.info", locale, "Info <i>text</i>");
			wac.getStaticMessageSource().addMessage("msg.success", locale, "Saved");
			wac.getStaticMessageSource().addMessage("msg.warning", locale, "Careful");
			wac.getStaticMessageSource().addMessage("msg.error", locale, "Failed");
			// Refreshed before it is published, so the tags find a context whose beans and
			// messages are ready.
			wac.refresh();
			servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, wac);
		});
		root = server.getRoot();
	}

	@AfterAll
	static void stop() throws Exception {
		server.stop();
	}

	@Test
	void pageWithPartsScriptsAndContainers() throws Exception {
		String html = server.get("/tags.jsp");
		assertInOrder(html, "<!DOCTYPE html>", "<html lang=\"en\">", "<title>Tags &amp; &lt;more&gt;</title>", "</head>",
				"<body id=\"page\"",
				// the box: icon only with an image, dynamic attributes escaped into the start fragment
				"<div id=\"box\" class=\"awf-box \" data-x=\"1\">", "<h2 class=\"awf-box-title\">Box</h2>",
				"<img class=\"awf-box-icon\" src=\"" + root + "/gui/images/box.svg\"", "<div class=\"awf-box-body\">box body</div>",
				"<div class=\"awf-box-footer\">box foot</div></div>",
				// tab headers first, then the active tab's hidden parameters and body
				"<ul class=\"awf-tabs\">",
				"<li id=\"tab_tab\" class=\"awf-tab awf-tab-active \"><a href=\"" + root + "/tags.jsp?t=1&amp;x=1\">One<span class=\"awf-tab-counter\">3</span>",
				"<li id=\"tab_2_tab\" class=\"awf-tab \"><a href=\"" + root + "/other.do?x=1\">Two", "</ul>",
				"<input type=\"hidden\" name=\"t\" value=\"1\"><input type=\"hidden\" name=\"x\" value=\"1\">",
				"<div id=\"tab\" class=\"awf-tab-body\">active body</div></div>",
				"<div id=\"buttonbar\" class=\"awf-buttonbar \">",
				// scripts registered anywhere in the page are written at the end of the body
				"<script src=\"" + root + "/gui/js/head.js\"></script>", "<script src=\"" + root + "/gui/js/late.js\"></script>",
				"</body>", "</html>");
		// The inactive tab's body must not be written anywhere.
		assertFalse(html.contains("inactive body"), html);
	}

	@Test
	void linksIconsAndSmallTags() throws Exception {
		String html = server.get("/tags.jsp");
		assertInOrder(html, "href=\"" + root + "/text.do\"", ">Text &lt;b&gt;</a>",
				"href=\"" + root + "/image.do\" title=\"Img\"", "><img src=\"" + root + "/gui/images/img.svg\" alt=\"Img\"></a>",
				"<span id=\"link_3\" class=\"awf-link awf-disabled \" title=\"\">Off</span>",
				"href=\"" + root + "/hidden.do\" hidden>Hidden</a>");
		// 'emoved' matches both 'removed' and 'Removed', so neither spelling may appear.
		assertFalse(html.contains("emoved"), html);
		assertInOrder(html, "<span id=\"icon_save\" class=\"awf-icon \" title=\"\"><img src=\"" + root + "/gui/images/save.svg\" alt=\"\"> Save</span>",
				">2&nbsp;KB</span>", "[a], [b]", "l1<br />l2");
	}

	@Test
	void messagesByLevelAndBindingErrors() throws Exception {
		String html = server.get("/tags.jsp");
		assertInOrder(html, "<div id=\"messages\" class=\"awf-messages \">",
				"<div class=\"awf-infoMessages\"><span data-messageId=\"awf-infoMessage-msg_info\">Info <i>text</i></span></div>",
				"<div class=\"awf-successMessages\"><span data-messageId=\"awf-successMessage-msg_success\">Saved</span>",
				"<div class=\"awf-warningMessages\"><span data-messageId=\"awf-warningMessage-msg_warning\">Careful</span>",
				"<div class=\"awf-errorMessages\"><span data-messageId=\"awf-errorMessage-msg_error\">Failed</span>",
				"<span data-messageId=\"awf-errorMessage-form_invalid\">Form &lt;invalid&gt;</span></div></div>");
	}

	@Test
	void pooledTagsForgetTheirPreviousUse() throws Exception {
		String html = server.get("/pooled.jsp");
		assertInOrder(html, "<input type=\"hidden\" name=\"x\" value=\"1\">", "</body>");
		// split with limit -1 keeps trailing empty parts, so length minus one counts every match,
		// even one at the very end: 'axbx' split on 'x' gives three parts, which means two
		// matches. Exactly one hidden input named x shows that the pooled handler did not repeat
		// parameters from its earlier use.
		assertEquals(1, html.split("name=\"x\"", -1).length - 1, html);
		// The brackets are escaped because split takes a regular expression.
		assertEquals(1, html.split("\\[x=1\\]", -1).length - 1, html);
		assertFalse(html.contains("removed page"), html);
	}

	@Test
	void relativeBaseUrlSlashInTabQueryEmptyItemAndMessagesWithoutErrors() throws Exception {
		// Here every expected URL starts with '/app' instead of root.
		assertInOrder(server.get("/base.jsp"), "[/app]", ">Failed</span>", "b body", "()(b)",
				"<img src=\"/app/gui/images/save.svg\"", "href=\"/app/x.do\"", "<img src=\"/app/gui/images/i.svg\"",
				"<script src=\"/app/gui/js/app.js\"></script>");
	}

}
