package com.welvinex.awf.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jakarta.servlet.ServletContainerInitializer;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.scan.StandardJarScanFilter;

/**
 * Serves a test web application folder in embedded Tomcat on a free port, so JSP pages find the
 * library's tag libraries the way an application finds them: on the classpath, here the classes
 * folder.
 */
public final class JspTestServer {

	private final Tomcat tomcat = new Tomcat();

	private final String root;

	/**
	 * @param webapp the web application folder
	 * @param contextPath the context path, "" for the root
	 * @param initializer run at start-up (e.g. to publish a root web application context), or null
	 */
	public JspTestServer(File webapp, String contextPath, ServletContainerInitializer initializer) throws Exception {
		// A fresh temporary base directory per server, so separate runs never share Tomcat's work
		// folders.
		tomcat.setBaseDir(Files.createTempDirectory("awf-jsp").toString());
		// Port 0 lets the system pick a free port. The real one is read only after start.
		tomcat.setPort(0);
		// Creates the default connector, without which the embedded Tomcat would not listen.
		tomcat.getConnector();
		Context context = tomcat.addWebapp(contextPath, webapp.getAbsolutePath());
		// Only folders are scanned (the classes folders); the jars hold nothing these pages need.
		StandardJarScanFilter filter = (StandardJarScanFilter) context.getJarScanner().getJarScanFilter();
		filter.setTldSkip("*.jar");
		filter.setPluggabilitySkip("*.jar");
		if (initializer != null) {
			// Passing null gives the initializer no classes of interest.
			context.addServletContainerInitializer(initializer, null);
		}
		tomcat.start();
		// The local port is known only after start. With contextPath "" the root has no trailing
		// slash.
		root = "http://localhost:" + tomcat.getConnector().getLocalPort() + contextPath;
	}

	/**
	 * @return the address of the context root, without a trailing slash
	 */
	public String getRoot() {
		return root;
	}

	/**
	 * Requests a page and checks that it answers 200.
	 *
	 * @param path the path below the context root, with its query
	 * @return the page
	 */
	public String get(String path) throws Exception {
		HttpResponse<String> response = HttpClient.newHttpClient()
				.send(HttpRequest.newBuilder(URI.create(root + path)).build(), HttpResponse.BodyHandlers.ofString());
		// The body is the failure message, so a failing page shows its error output.
		assertEquals(200, response.statusCode(), response.body());
		return response.body();
	}

	public void stop() throws Exception {
		tomcat.stop();
		tomcat.destroy();
	}

	/**
	 * Checks that the parts stand in the page in this order.
	 */
	public static void assertInOrder(String html, String... parts) {
		// Each search starts after the end of the previous match, so parts cannot overlap, and a
		// part listed twice must occur twice.
		int from = 0;
		for (String part : parts) {
			int at = html.indexOf(part, from);
			assertTrue(at >= 0, "missing in order: " + part + "\n" + html);
			from = at + part.length();
		}
	}
}
