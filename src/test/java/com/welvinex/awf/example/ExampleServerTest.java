package com.welvinex.awf.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.CookieManager;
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

    @Test
    void componentsPageRendersTheVisualComponents() throws Exception {
        String root = "http://localhost:" + tomcat.getConnector().getLocalPort();
        HttpResponse<String> response = get("/app/components");
        assertEquals(200, response.statusCode());
        String body = response.body();
        assertContains(body,
                "<title>awf visual components</title>",                                       // page with parts
                "<h2 class=\"awf-box-title\">Visual components</h2>",                         // box title by key
                "<img class=\"awf-box-icon\" src=\"" + root + "/gui/images/box.svg\"",
                "awf-tab-active \"><a href=\"" + root + "/app/components\">Links and icons",   // tab of this URI
                "class=\"awf-tab \"><a href=\"" + root + "/app/components/form\">Messages",
                "<div id=\"buttonbar\" class=\"awf-buttonbar \">",
                "href=\"" + root + "/home.html\" title=\"\" target=\"\" rel=\"\">Home</a>",       // text link
                "<img src=\"" + root + "/gui/images/edit.svg\" alt=\"\"> Edit</a>",            // image and text by key
                "class=\"awf-link awf-disabled \" title=\"\">About (disabled)</span>",
                "<img src=\"" + root + "/gui/images/info.svg\" alt=\"\"> Icon with a label</span>",
                ">1&nbsp;MB</span>", "one, two, three", "first line<br />second line",
                "<script src=\"" + root + "/gui/js/components.js\"></script>\n</body>");
        assertFalse(body.contains("Removed"), body);
        assertFalse(body.contains("<form"), body);                                          // inactive tab body
        assertContains(get("/app/components/form").body(),
                "awf-tab-active \"><a href=\"" + root + "/app/components/form\">Messages");
        assertEquals(200, get("/gui/images/box.svg").statusCode());
    }

    @Test
    void messagesShowSuccessOnceAfterRedirectAndBindingErrors() throws Exception {
        HttpClient browser = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
        URI form = URI.create("http://localhost:" + tomcat.getConnector().getLocalPort() + "/app/components/form");
        HttpRequest.Builder post = HttpRequest.newBuilder(form).header("Content-Type", "application/x-www-form-urlencoded");
        // the form page opens the session the message is kept in
        assertContains(browser.send(HttpRequest.newBuilder(form).build(), HttpResponse.BodyHandlers.ofString()).body(),
                "<form method=\"post\"");

        HttpResponse<String> saved = browser.send(post.POST(HttpRequest.BodyPublishers.ofString("name=Ann")).build(),
                HttpResponse.BodyHandlers.ofString());
        assertEquals(302, saved.statusCode());
        HttpRequest redirected = HttpRequest.newBuilder(form.resolve(saved.headers().firstValue("Location").orElseThrow())).build();
        assertContains(browser.send(redirected, HttpResponse.BodyHandlers.ofString()).body(),
                "<div class=\"awf-successMessages\"><span data-messageId=\"awf-successMessage-components_saved\">Saved \"Ann\".</span>");
        String again = browser.send(redirected, HttpResponse.BodyHandlers.ofString()).body();
        assertFalse(again.contains("awf-successMessages"), again);

        HttpResponse<String> invalid = browser.send(post.POST(HttpRequest.BodyPublishers.ofString("name=")).build(),
                HttpResponse.BodyHandlers.ofString());
        assertEquals(200, invalid.statusCode());
        assertContains(invalid.body(), "<div class=\"awf-errorMessages\">"
                + "<span data-messageId=\"awf-errorMessage-components_name_required\">Enter a name.</span></div>");
    }
}
