/*
 * Starts the example web application once on an embedded Tomcat and checks its pages over real
 * HTTP with java.net.http. The tests cover the templating servlet, Spring MVC views, visual
 * components, flash-style messages, a sorted and paged table, the replay-protected order form and
 * the search redirect. All tests share one server. The plain shared client keeps no cookies. Tests
 * that need a session build their own client with a CookieManager. The start method must run
 * before any request, and stop then destroy run after the last test.
 */
package com.welvinex.awf.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.catalina.startup.Tomcat;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.core.SpringVersion;

/**
 * Boots the example web application on a free port and requests its pages.
 */
class ExampleServerTest {

    /**
     * Set by start() and read by every request helper to build URLs from the port the connector
     * actually bound.
     */
    private static Tomcat tomcat;

    /**
     * No cookie handler, so each request through this client stands outside any session. Redirects
     * are not followed by default, so 302 responses and their Location headers stay visible to the
     * tests.
     */
    private final HttpClient client = HttpClient.newHttpClient();

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the system pick a free port. The real port is read back later through
        // getConnector().getLocalPort().
        tomcat = ExampleServer.start("example", 0);
    }

    @AfterAll
    static void stop() throws Exception {
        // Stop halts the connector and webapp first. Destroy then releases the components,
        // following Tomcat's lifecycle order.
        tomcat.stop();
        tomcat.destroy();
    }

    private HttpResponse<String> get(String path) throws Exception {
        URI uri = URI.create("http://localhost:" + tomcat.getConnector().getLocalPort() + path);
        return client.send(HttpRequest.newBuilder(uri).build(), HttpResponse.BodyHandlers.ofString());
    }

    /**
     * Checks each fragment separately, so a failure names the first missing one. The message
     * supplier builds the long text with the whole body only when an assertion fails.
     */
    private static void assertContains(String body, String... parts) {
        for (String part : parts) {
            assertTrue(body.contains(part), () -> "missing '" + part + "' in:\n" + body);
        }
    }

    @Test
    void templatingServletComposesHomeFromDefinitions() throws Exception {
        // The name parameter makes the page report that name was given.
        HttpResponse<String> response = get("/home.html?name=Ann");
        assertEquals(200, response.statusCode());
        assertContains(response.body(),
                "<title>Welcome to awf</title>", "<h1>Welcome to awf</h1>",  // value overridden by "home", #{key} text
                "<h2>Pages</h2>",                                            // ref to "menu", inherited from "layout"
                "This page is the definition <code>home</code>",             // path attribute
                "Made with awf.",                                            // tag attribute as request parameter
                "Server: Apache Tomcat/",                                    // model of the class-name controller
                "<code>name</code> given: true.");                           // ${param.name}
        // Without the parameter the same page reports false.
        assertContains(get("/home.html").body(), "<code>name</code> given: false.");
        // The root answers with a redirect that is not followed. orElse(null) turns a missing
        // Location header into a failed comparison rather than an exception.
        assertEquals("/home.html", get("/").headers().firstValue("Location").orElse(null));
    }

    @Test
    void unknownDefinitionFailsTheRequest() throws Exception {
        // A request for a definition that does not exist must fail with a server error, not an
        // empty page.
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
        // Generated links and image sources are absolute, so the expected fragments need scheme,
        // host and port.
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
        // Items marked as removed on the components page must not be rendered at all.
        assertFalse(body.contains("Removed"), body);
        // The form lives in the Messages tab, which is inactive at this URI, so its body is left
        // out.
        assertFalse(body.contains("<form"), body);                                          // inactive tab body
        // The form subpath makes the Messages tab the active one.
        assertContains(get("/app/components/form").body(),
                "awf-tab-active \"><a href=\"" + root + "/app/components/form\">Messages");
        // The icon URL used in the box title must be served as a static resource.
        assertEquals(200, get("/gui/images/box.svg").statusCode());
    }

    @Test
    void messagesShowSuccessOnceAfterRedirectAndBindingErrors() throws Exception {
        // The cookie manager keeps the session cookie, so the message saved before the redirect is
        // found on the next request.
        HttpClient browser = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
        URI form = URI.create("http://localhost:" + tomcat.getConnector().getLocalPort() + "/app/components/form");
        // The builder is reused for both POSTs. Each POST(...) call replaces the body before
        // build().
        HttpRequest.Builder post = HttpRequest.newBuilder(form).header("Content-Type", "application/x-www-form-urlencoded");
        // the form page opens the session the message is kept in
        assertContains(browser.send(HttpRequest.newBuilder(form).build(), HttpResponse.BodyHandlers.ofString()).body(),
                "<form method=\"post\"");

        // A non-empty name passes validation and the controller redirects after saving.
        HttpResponse<String> saved = browser.send(post.POST(HttpRequest.BodyPublishers.ofString("name=Ann")).build(),
                HttpResponse.BodyHandlers.ofString());
        assertEquals(302, saved.statusCode());
        // Resolving the Location against the form URI works whether the header is relative or
        // absolute.
        HttpRequest redirected = HttpRequest.newBuilder(form.resolve(saved.headers().firstValue("Location").orElseThrow())).build();
        assertContains(browser.send(redirected, HttpResponse.BodyHandlers.ofString()).body(),
                "<div class=\"awf-successMessages\"><span data-messageId=\"awf-successMessage-components_saved\">Saved \"Ann\".</span>");
        // The same URL fetched a second time must no longer show the success box, because the
        // message is shown once.
        String again = browser.send(redirected, HttpResponse.BodyHandlers.ofString()).body();
        assertFalse(again.contains("awf-successMessages"), again);

        // An empty name fails validation. The form is rendered directly with status 200 and no
        // redirect.
        HttpResponse<String> invalid = browser.send(post.POST(HttpRequest.BodyPublishers.ofString("name=")).build(),
                HttpResponse.BodyHandlers.ofString());
        assertEquals(200, invalid.statusCode());
        assertContains(invalid.body(), "<div class=\"awf-errorMessages\">"
                + "<span data-messageId=\"awf-errorMessage-components_name_required\">Enter a name.</span></div>");
    }

    @Test
    void peoplePageShowsPageTwoSortedByName() throws Exception {
        String root = "http://localhost:" + tomcat.getConnector().getLocalPort();
        // Orders by name descending and asks for page 2. With a page size of 5 and 23 people, the
        // table should show items 6-10. The header link offers to flip the order to ascending.
        HttpResponse<String> response = get("/app/people?orderBy=name&ascending=false&pageInfo.pageNumber=2");
        assertEquals(200, response.statusCode());
        String body = response.body();
        assertContains(body,
                "<table id=\"people\" class=\"awf-table \">",
                "<th class=\"awf-sorted-desc d_text col_sortable\"><a href=\"?orderBy=name&amp;ascending=true\" "
                        + "title=\"Sort ascending\">Name &darr;</a></th>",
                "<th class=\"d_date col_sortable\"><a href=\"?orderBy=born&amp;ascending=true\"",
                // date in the page's format, codebook label by its message key
                "<tr><td class=\"d_text col_sortable\">Rita</td><td class=\"d_date col_sortable\">18.06.1974</td>"
                        + "<td class=\"d_codebook\">Germany</td></tr>",
                "<span class=\"awf-pagination-items\">6-10 / 23</span>", "<strong>2</strong>",
                "<a href=\"?orderBy=name&amp;ascending=false&amp;pageInfo.pageNumber=3\" title=\"Next page\"><img src=\""
                        + root + "/gui/images/icons/next-page.svg\"");
        // the DAO ordered all rows by name, descending; page 2 holds the sixth to the tenth
        int at = 0;
        // Each name must occur after the previous match, so the rows appear in this order. The
        // search starts from the last hit, and next > at rejects both a miss (-1) and an earlier
        // position. Names are matched as ">Name</td>", while the literal "</tbody>" checks that
        // the body closes after Norbert.
        for (String name : new String[] { "Rita", "Quido", "Petr", "Olga", "Norbert", "</tbody>" }) {
            int next = body.indexOf(name.startsWith("<") ? name : ">" + name + "</td>", at);
            assertTrue(next > at, () -> name + " not next in:\n" + body);
            at = next;
        }
        // Simon sorts before Rita in descending order, so he belongs to an earlier page.
        assertFalse(body.contains(">Simon</td>"), body);
        // The pagination icon must resolve to a served resource.
        assertEquals(200, get("/gui/images/icons/next-page.svg").statusCode());
    }

    /**
     * Takes the client as a parameter, so session-keeping clients can use it too. A null form
     * sends a GET. Otherwise it sends a POST with a URL-encoded body.
     */
    private static HttpResponse<String> send(HttpClient client, String path, String form) throws Exception {
        URI uri = URI.create("http://localhost:" + tomcat.getConnector().getLocalPort() + path);
        HttpRequest.Builder request = HttpRequest.newBuilder(uri);
        if (form != null) {
            request.header("Content-Type", "application/x-www-form-urlencoded")
                    .POST(HttpRequest.BodyPublishers.ofString(form));
        }
        return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    private static String ticket(String page) {
        // Captures the value of the hidden __fpc input, up to the next quote.
        Matcher ticket = Pattern.compile("name=\"__fpc\" value=\"([^\"]+)\"").matcher(page);
        // Fails with the whole page if no ticket is present, so the group(1) call below only runs
        // on a match.
        assertTrue(ticket.find(), page);
        return ticket.group(1);
    }

    @Test
    void orderFormShowsErrorsInlineSavesOnceAndRedirectsToTheSuccessMessage() throws Exception {
        // Every request in this test goes through one cookie-keeping client, so they share one
        // session.
        HttpClient session = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
        String form = send(session, "/app/order", null).body();
        assertContains(form,
                "class=\"string required\" data-validation=\"{&quot;string&quot;:true,&quot;required&quot;:true}\"",
                "value=\"1,234.5\"", "<option id=\"price_Euro\" value=\"EUR\" selected>Euro</option>", // codebook
                "<option id=\"state_NEW\" value=\"NEW\" selected>New</option>",                   // codebookOptions
                "<option id=\"size_M\" value=\"M\">Medium</option>", "<optgroup label=\"Warm\">", // map, collection
                "No gift wrapping available today",                                                // noOptions
                "value=\"A-1\" maxlength=\"1000\" class=\"\" data-validation=\"\" disabled>",
                "name=\"btn.submit=action=save\" class=\"awf-submit \" title=\"\">Save</button>",
                "name=\"btn.submit=action=save&amp;via=icon&amp;coordinate\"", "alt=\"Save and notify\"",
                "disabled>Delete</button>", "<input type=\"hidden\" name=\"step\" value=\"1\">", "name=\"btn.search\"");

        // These fields are sent with both posts. _urgent and _colours are Spring field markers:
        // they reset the checkbox and the multi-select when no value is sent. Here values are
        // sent, so urgent=true and colours=[red] bind.
        String fields = "&state=PAID&price.amount=12.5&price.unit=USD&urgent=true&_urgent=on&colours=red&_colours=1";
        // Uses the ticket from the first page. The button name "btn.submit=action=save" is
        // URL-encoded as the parameter name. The empty name triggers the required error.
        HttpResponse<String> invalid = send(session, "/app/order",
                "__fpc=" + ticket(form) + "&btn.submit%3Daction%3Dsave=Save&name=" + fields);
        // An invalid order re-renders the form with status 200 instead of redirecting.
        assertEquals(200, invalid.statusCode());
        // The re-rendered form keeps the submitted state, currency, colour and checkbox.
        assertContains(invalid.body(), "<span class=\"awf-error\">Name is required.</span>",
                "value=\"PAID\" selected", "value=\"USD\" selected", "value=\"red\" selected", "checked=\"checked\"");

        // the image button: the browser sends its name with .x and .y
        String valid = "__fpc=" + ticket(invalid.body()) + "&btn.submit%3Daction%3Dsave%26via%3Dicon%26coordinate.x=3"
                + "&btn.submit%3Daction%3Dsave%26via%3Dicon%26coordinate.y=4&name=Zo%C3%AB+Nov%C3%A1k" + fields;
        // Posts with a fresh ticket taken from the re-rendered page. The name parameter is UTF-8
        // encoded "Zoë Novák".
        HttpResponse<String> saved = send(session, "/app/order", valid);
        assertEquals(302, saved.statusCode());
        // Success redirects to the done page, which shows the flash message.
        assertEquals("/app/order/done", saved.headers().firstValue("Location").orElse(null));
        assertContains(send(session, "/app/order/done", null).body(), "The order of Zoë Novák is saved.");
        // Sending the same body again reuses a consumed ticket, and the request is refused with
        // 403.
        assertEquals(403, send(session, "/app/order", valid).statusCode());                   // replayed
    }

    @Test
    void searchPanelPostBecomesGet() throws Exception {
        // The shared, session-less client is enough here, because the search needs no ticket.
        HttpResponse<String> search = send(client, "/app/order/search", "btn.search=Search&query=abc");
        assertEquals(302, search.statusCode());
        // The posted query is moved into the redirect target's query string.
        assertEquals("/app/order/search?query=abc", search.headers().firstValue("Location").orElse(null));
        // The GET that the redirect points to renders the query both as text and in the input.
        assertContains(get("/app/order/search?query=abc").body(), "Searched for: abc", "value=\"abc\"");
    }
}
