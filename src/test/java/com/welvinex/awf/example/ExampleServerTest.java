package com.welvinex.awf.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.apache.catalina.startup.Tomcat;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.core.SpringVersion;

/**
 * Boots the example web application on a free port and requests its pages.
 */
class ExampleServerTest {

    private static Tomcat tomcat;

    private final HttpClient client = HttpClient.newHttpClient();

    @BeforeAll
    static void start() throws Exception {
        tomcat = ExampleServer.start("example", 0);
    }

    @AfterAll
    static void stop() throws Exception {
        tomcat.stop();
        tomcat.destroy();
    }

    private HttpResponse<String> get(String path) throws Exception {
        URI uri = URI.create("http://localhost:" + tomcat.getConnector().getLocalPort() + path);
        return client.send(HttpRequest.newBuilder(uri).build(), HttpResponse.BodyHandlers.ofString());
    }

    private static void assertContains(String body, String... parts) {
        for (String part : parts) {
            assertTrue(body.contains(part), () -> "missing '" + part + "' in:\n" + body);
        }
    }

    @Test
    void templatingServletComposesHomeFromDefinitions() throws Exception {
        HttpResponse<String> response = get("/home.html?name=Ann");
        assertEquals(200, response.statusCode());
        assertContains(response.body(),
                "<title>Welcome to awf</title>", "<h1>Welcome to awf</h1>",  // value overridden by "home", #{key} text
                "<h2>Pages</h2>",                                            // ref to "menu", inherited from "layout"
                "This page is the definition <code>home</code>",             // path attribute
                "Made with awf.",                                            // tag attribute as request parameter
                "Server: Apache Tomcat/",                                    // model of the class-name controller
                "<code>name</code> given: true.");                           // ${param.name}
        assertContains(get("/home.html").body(), "<code>name</code> given: false.");
        assertEquals("/home.html", get("/").headers().firstValue("Location").orElse(null));
    }

    @Test
    void unknownDefinitionFailsTheRequest() throws Exception {
        assertEquals(500, get("/nowhere.html").statusCode());
    }

    @Test
    void springMvcRendersDefinitionThroughTemplatingConfigurer() throws Exception {
        HttpResponse<String> response = get("/app/about");
        assertEquals(200, response.statusCode());
        assertContains(response.body(),
                "<title>About this example</title>",                         // #{key} from the MessageSource
                "<h2>Pages</h2>",
                "This page is served by Spring MVC",                         // fmt:message, TemplatingJstlView
                "Spring Framework " + SpringVersion.getVersion(),            // MVC model
                "server Apache Tomcat/");                                    // model of the controller bean
    }
}
