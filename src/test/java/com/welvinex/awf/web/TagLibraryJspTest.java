package com.welvinex.awf.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.scan.StandardJarScanFilter;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Renders a JSP in embedded Tomcat, so the tag library is found the way an application finds it:
 * on the classpath, here the classes folder.
 */
class TagLibraryJspTest {

	private static Tomcat tomcat;
	private static String base;

	@BeforeAll
	static void startTomcat() throws Exception {
		Path baseDir = Files.createTempDirectory("tomcat");
		tomcat = new Tomcat();
		tomcat.setBaseDir(baseDir.toString());
		tomcat.setPort(0);
		tomcat.getConnector();
		File webapp = new File(TagLibraryJspTest.class.getResource("/web/jsp").toURI());
		Context context = tomcat.addWebapp("/app", webapp.getAbsolutePath());
		// Only folders are scanned (the classes folders); the jars hold nothing this page needs.
		StandardJarScanFilter filter = (StandardJarScanFilter) context.getJarScanner().getJarScanFilter();
		filter.setTldSkip("*.jar");
		filter.setPluggabilitySkip("*.jar");
		tomcat.start();
		base = "http://localhost:" + tomcat.getConnector().getLocalPort() + "/app";
	}

	@AfterAll
	static void stopTomcat() throws Exception {
		tomcat.stop();
		tomcat.destroy();
	}

	@Test
	void sameUrlAndFunctionsRenderThroughTheTagLibrary() throws Exception {
		HttpResponse<String> response = HttpClient.newHttpClient().send(
				HttpRequest.newBuilder(URI.create(base + "/tags.jsp?page=1&tag=x&tag=y")).build(),
				HttpResponse.BodyHandlers.ofString());
		String body = response.body();

		assertEquals(200, response.statusCode(), body);
		assertTrue(body.contains("replaced=" + base + "/tags.jsp?page=2&tag=x&tag=y&sort=name\n"), body);
		assertTrue(body.contains("kept=" + base + "/tags.jsp?page=1&tag=x&tag=y\n"), body);
		assertTrue(body.contains("contains=true,false\n"), body);
		assertTrue(body.contains("containsArray=true,false\n"), body);
		assertTrue(body.contains("isSelected=true,false\n"), body);
		assertTrue(body.contains("ids=true\n"), body);
		assertTrue(body.contains("toMap={x=x, y=y}"), body);
	}
}
