/*
 * Error-page servlet that reads the exception the container stores under the standard error
 * attribute and logs it. It renders the exception's stack trace into a string request attribute
 * and forwards to a view named in configuration. init must succeed first, because service depends
 * on errorView being set.
 */
package com.welvinex.awf.web;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Servlet that handles errors and renders error page. Designed to render exception
 * stack trace.
 */
public class ErrorHandlerServlet extends HttpServlet {

    /** Logger available to subclasses. */
    protected final Logger logger = LoggerFactory.getLogger(getClass());

    private static final String EXCEPTION_ATTR = "jakarta.servlet.error.exception";
    public static final String ERROR_VIEW_INIT_PARAM = "errorView";
    public static final String DEFAULT_EXCEPTION_STACK_ATTRIBUTE = "exceptionStack";
    public static final String EXCEPTION_STACK_ATTR_PARAM = "exceptionStackAttr";

    private String errorView;
    /**
     * Defaults to exceptionStack, and init replaces it when the exceptionStackAttr init parameter
     * is present.
     */
    private String exceptionStackAttribute = DEFAULT_EXCEPTION_STACK_ATTRIBUTE;

    public void init() throws ServletException {
        try {
            ServletConfig config = getServletConfig();
            errorView = config.getInitParameter(ERROR_VIEW_INIT_PARAM);
            if (errorView == null)
                throw new IllegalArgumentException("Missing '" + ERROR_VIEW_INIT_PARAM + "' init parameter.");
            String stackAttr = config.getInitParameter(EXCEPTION_STACK_ATTR_PARAM);
            if (stackAttr != null)
                exceptionStackAttribute = stackAttr;
        } catch (RuntimeException e) {
            // Wrapping the failure in ServletException makes the container treat initialization as
            // failed instead of running the servlet without a view.
            logger.error("Unable to initialize error handler servlet.", e);
            throw new ServletException("Unable to initialize error handler servlet.", e);
        }
    }

    protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        try {
            Throwable ex = (Throwable) request.getAttribute(EXCEPTION_ATTR);
            logger.error("Error caught by error page.", ex);
            // The status is set to 200 before forwarding, so the error page is returned as a
            // normal response.
            response.setStatus(HttpServletResponse.SC_OK);
            StringWriter out = new StringWriter();
            ex.printStackTrace(new PrintWriter(out));
            request.setAttribute(exceptionStackAttribute, out.getBuffer().toString());
            request.getRequestDispatcher(errorView).forward(request, response);
        } catch (Throwable t) {
            // Every failure, including one from the forward, is logged and swallowed, so this
            // handler never throws back into the container.
            logger.error("Unable to render the error page.", t);
        }
    }

}
