/*
 * Starts one embedded Tomcat for the whole class over the /web/jsp test resources at context /app.
 * It requests JSP pages and checks lines they print through the library's tag functions, and one
 * test calls ELFunctions directly.
 */
package com.welvinex.awf.web;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Renders a JSP in embedded Tomcat, so the tag library is found the way an application finds it:
 * on the classpath, here the classes folder.
 */
class TagLibraryJspTest {

	private static JspTestServer server;

	@BeforeAll
	static void startTomcat() throws Exception {
		// The folder is taken from the test classpath, and "/app" makes every expected URL carry
		// the context path.
		server = new JspTestServer(new File(TagLibraryJspTest.class.getResource("/web/jsp").toURI()), "/app", null);
	}

	@AfterAll
	static void stopTomcat() throws Exception {
		server.stop();
	}

	@Test
	void sameUrlAndFunctionsRenderThroughTheTagLibrary() throws Exception {
		String base = server.getRoot();
		String body = server.get("/tags.jsp?page=1&tag=x&tag=y");

		// Each expected line ends in "\n", so the whole printed value must match. page is replaced
		// in place, the repeated tag values keep their order, and the new sort goes last.
		assertTrue(body.contains("replaced=" + base + "/tags.jsp?page=2&tag=x&tag=y&sort=name\n"), body);
		assertTrue(body.contains("kept=" + base + "/tags.jsp?page=1&tag=x&tag=y\n"), body);
		assertTrue(body.contains("contains=true,false\n"), body);
		assertTrue(body.contains("containsArray=true,false\n"), body);
		assertTrue(body.contains("isSelected=true,false\n"), body);
		assertTrue(body.contains("ids=true\n"), body);
		assertTrue(body.contains("toMap={x=x, y=y}"), body);
	}

	@Test
	void isSelectedLooksIntoPrimitiveArrays() {
		assertTrue(ELFunctions.isSelected(new int[] { 1, 2 }, 2));
	}

	@Test
	void sameUrlInAForwardedViewPrintsTheRequestedPath() throws Exception {
		String body = server.get("/forward.jsp?page=1&sort=date");

		// The printed URL names forward.jsp, the path the client asked for, and sort=date is
		// replaced by sort=name in its place.
		assertTrue(body.contains("replaced=" + server.getRoot() + "/forward.jsp?page=2&sort=name\n"), body);
	}
}
