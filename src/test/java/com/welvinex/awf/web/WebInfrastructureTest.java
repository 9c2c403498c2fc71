/*
 * Unit tests of the servlet-layer pieces. Each piece is built directly and driven with Spring's
 * mock requests, responses, configs and chains: the error and redirecting servlets, the MDC and
 * node filters, the filter that turns submit-button names into parameters, the session attribute
 * listener, the multipart resolver and ControllerSupport's message context. No container runs. The
 * two tests that swap global state, the MDC adapter and System.err, put the old value back in a
 * finally block.
 */
package com.welvinex.awf.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvinex.awf.messages.HttpSessionMessageContextStorage;
import com.welvinex.awf.messages.MessageContext;
import com.welvinex.awf.messages.MessageContextIntegrationInterceptor;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletRequestWrapper;
import jakarta.servlet.http.HttpSessionBindingEvent;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;
import org.slf4j.MDC;
import org.slf4j.helpers.BasicMDCAdapter;
import org.slf4j.spi.MDCAdapter;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.mock.web.MockMultipartHttpServletRequest;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.web.multipart.MultipartHttpServletRequest;

class WebInfrastructureTest {

	@Test
	void errorHandlerServletForwardsToErrorViewWithStackTrace() throws Exception {
		MockServletConfig config = new MockServletConfig();
		config.addInitParameter("errorView", "/WEB-INF/error.jsp");
		ErrorHandlerServlet servlet = new ErrorHandlerServlet();
		servlet.init(config);
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/broken");
		// The standard servlet attribute under which a container passes the exception to an error
		// page.
		request.setAttribute("jakarta.servlet.error.exception", new IllegalStateException("boom"));
		MockHttpServletResponse response = new MockHttpServletResponse();

		servlet.service(request, response);

		assertEquals("/WEB-INF/error.jsp", response.getForwardedUrl());
		// The stack trace text is expected to begin with the exception's class and message, as a
		// printed stack trace does.
		assertTrue(((String) request.getAttribute("exceptionStack")).startsWith("java.lang.IllegalStateException: boom"));
		// A config without errorView must be refused at init, not at the first request.
		assertThrows(ServletException.class, () -> new ErrorHandlerServlet().init(new MockServletConfig()));
	}

	@Test
	void redirectingServletRedirectsGetAndPostToItsPath() throws Exception {
		MockServletConfig config = new MockServletConfig();
		config.addInitParameter("path", "/home");
		RedirectingServlet servlet = new RedirectingServlet();
		servlet.init(config);
		// Both methods must end in the same redirect to the configured path.
		for (String method : new String[] { "GET", "POST" }) {
			MockHttpServletResponse response = new MockHttpServletResponse();
			servlet.service(new MockHttpServletRequest(method, "/old"), response);
			assertEquals("/home", response.getRedirectedUrl());
		}
	}

	@Test
	void mdcFilterPutsSessionIdForTheChainAndRemovesItAfter() throws Exception {
		// slf4j-simple keeps no MDC, so a working adapter stands in for this test.
		Method setAdapter = MDC.class.getDeclaredMethod("setMDCAdapter", MDCAdapter.class);
		// MDC's adapter setter is not public, so it is reached by reflection; the previous adapter
		// is kept and restored in finally so later tests see the original.
		setAdapter.setAccessible(true);
		MDCAdapter previous = MDC.getMDCAdapter();
		setAdapter.invoke(null, new BasicMDCAdapter());
		try {
			MdcIntegrationFilter filter = new MdcIntegrationFilter();
			filter.init(new MockFilterConfig());
			MockHttpServletRequest request = new MockHttpServletRequest();
			request.setSession(new MockHttpSession(null, "ABCDEF0123456789"));
			AtomicReference<String> inChain = new AtomicReference<>();

			// The chain is a lambda that reads the MDC while the filter is still inside doFilter.
			filter.doFilter(request, new MockHttpServletResponse(), (req, res) -> inChain.set(MDC.get("sessionId")));

			// String.valueOf turns a missing value into "null", which fails the match instead of
			// throwing. Six digits are expected, not the sixteen-character session id that was
			// set.
			assertTrue(String.valueOf(inChain.get()).matches("\\d{6}"), inChain.get());
			// Once doFilter returns the key must be gone, so the value does not leak to the next
			// request on the thread.
			assertNull(MDC.get("sessionId"));
		} finally {
			setAdapter.invoke(null, previous);
		}
	}

	@Test
	void nodeFilterSetsItsNodeHeader() throws Exception {
		MockFilterConfig config = new MockFilterConfig();
		config.addInitParameter("node", "node-2");
		NodeFilter filter = new NodeFilter();
		filter.init(config);
		MockHttpServletResponse response = new MockHttpServletResponse();

		filter.doFilter(new MockHttpServletRequest(), response, new MockFilterChain());

		assertEquals("node-2", response.getHeader("X-Node"));
		// Without the node parameter init must fail.
		assertThrows(ServletException.class, () -> new NodeFilter().init(new MockFilterConfig()));
	}

	@Test
	void searchPostIsRedirectedToGetWithTheFormParameters() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/app/list");
		request.addParameter("btn.search", "Search");
		request.addParameter("q", "abc");
		MockHttpServletResponse response = new MockHttpServletResponse();
		MockFilterChain chain = new MockFilterChain();

		new VisualComponentsIntegrationFilter().doFilter(request, response, chain);

		// The search button is dropped and q is carried into the GET query; a null chain request
		// shows the chain never ran.
		assertEquals("/app/list?q=abc", response.getRedirectedUrl());
		assertNull(chain.getRequest());
	}

	@Test
	void submitButtonNameCarriesParametersToTheChain() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/app/edit");
		// The text after "btn.submit=" is read as a query string: action=save and p=1 become
		// parameters, the button itself does not, so the map holds action, p and q.
		request.addParameter("btn.submit=action=save&p=1", "Save");
		request.addParameter("q", "abc");
		MockFilterChain chain = new MockFilterChain();

		new VisualComponentsIntegrationFilter().doFilter(request, new MockHttpServletResponse(), chain);

		HttpServletRequest passed = (HttpServletRequest) chain.getRequest();
		assertEquals("save", passed.getParameter("action"));
		assertEquals("1", passed.getParameter("p"));
		assertEquals("abc", passed.getParameter("q"));
		assertEquals(3, passed.getParameterMap().size());
	}

	@Test
	void submitButtonNamedOnlyThePrefixPassesTheOtherParameters() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/app/edit");
		// A bare button name adds nothing and is itself removed, leaving only q.
		request.addParameter("btn.submit", "Save");
		request.addParameter("q", "abc");
		MockFilterChain chain = new MockFilterChain();

		new VisualComponentsIntegrationFilter().doFilter(request, new MockHttpServletResponse(), chain);

		assertEquals("abc", chain.getRequest().getParameter("q"));
		assertEquals(1, chain.getRequest().getParameterMap().size());
	}

	@Test
	void sessionAttributeListenerLogsChangesExceptSecurityContext() {
		LoggingHttpSessionAttributeListener listener = new LoggingHttpSessionAttributeListener();
		MockHttpSession session = new MockHttpSession();
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream err = System.err;
		// Log output is caught by swapping System.err for the three events only.
		System.setErr(new PrintStream(log, true));
		try {
			listener.attributeAdded(new HttpSessionBindingEvent(session, "cart", "3 items"));
			listener.attributeReplaced(new HttpSessionBindingEvent(session, "SPRING_SECURITY_CONTEXT", "ctx"));
			listener.attributeRemoved(new HttpSessionBindingEvent(session, "cart", "3 items"));
		} finally {
			System.setErr(err);
		}
		String text = log.toString();
		assertTrue(text.contains("HttpSession attribute added: name='cart' value='3 items'"), text);
		assertTrue(text.contains("HttpSession attribute removed: name='cart'"), text);
		// The replaced security context must leave no trace in the log, neither its name nor its
		// value.
		assertFalse(text.contains("SPRING_SECURITY_CONTEXT"), text);
	}

	@Test
	void reentrantMultipartResolverHandsBackResolvedMultipartRequest() {
		ReentrantMultipartResolver resolver = new ReentrantMultipartResolver();
		MockMultipartHttpServletRequest multipart = new MockMultipartHttpServletRequest();
		MockMultipartFile file = new MockMultipartFile("upload", "a.txt", "text/plain", "hello".getBytes());
		multipart.addFile(file);
		// The plain wrapper hides the multipart request; the resolver must still see it and hand
		// back the same file object.
		HttpServletRequest wrapped = new HttpServletRequestWrapper(multipart);

		assertTrue(resolver.isMultipart(wrapped));
		MultipartHttpServletRequest resolved = resolver.resolveMultipart(wrapped);
		assertSame(file, resolved.getFile("upload"));
		assertFalse(resolver.isMultipart(new MockHttpServletRequest()));
	}

	/**
	 * Exposes the protected getMessageContext to the test.
	 */
	static class NoteController extends ControllerSupport {
		MessageContext context() {
			return getMessageContext();
		}
	}

	@Test
	void controllerSupportGivesTheRequestsMessageContext() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest();
		MessageContext stored = new MessageContext();
		stored.addInfo("saved");
		// The context is put into session storage first, because preHandle only finds what is
		// already there.
		new HttpSessionMessageContextStorage().setMessageContext(request, stored);
		MessageContextIntegrationInterceptor interceptor = new MessageContextIntegrationInterceptor();
		NoteController controller = new NoteController();

		interceptor.preHandle(request, new MockHttpServletResponse(), controller);
		try {
			assertSame(stored, controller.context());
		} finally {
			// Runs in finally so the interceptor's end-of-request step happens even when the
			// assertion fails.
			interceptor.afterCompletion(request, new MockHttpServletResponse(), controller, null);
		}
	}
}
