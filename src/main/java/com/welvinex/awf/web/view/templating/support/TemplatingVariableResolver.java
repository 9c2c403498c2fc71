/*
 * Resolves an expression-language variable name against a ProcessingContext. Fixed implicit names
 * are checked first and return the request, session, servlet context, model, or one of the maps
 * from ImplicitObjects. Any other name is searched in the model, then request attributes, then
 * session attributes, then servlet context attributes, and the first non-null value wins.
 */
package com.welvinex.awf.web.view.templating.support;

import com.welvinex.awf.web.view.templating.ProcessingContext;

import jakarta.el.ELException;
import jakarta.servlet.http.HttpSession;

import org.apache.taglibs.standard.lang.jstl.VariableResolver;

public class TemplatingVariableResolver implements VariableResolver {
    public Object resolveVariable(String name, Object context) throws ELException {
        // The context argument must be a ProcessingContext, or this cast throws
        // ClassCastException.
        ProcessingContext processingCtx = (ProcessingContext) context;
        
        // Implicit names take precedence, so a model entry or attribute named "param" can never be
        // reached through this resolver.
        if ("request".equals(name)) {
            return processingCtx.getRequest();
        } else if ("session".equals(name)) {
            // Passing false means resolving "session" never creates a session, so the result is
            // null when none exists.
            return processingCtx.getRequest().getSession(false);
        } else if ("application".equals(name)) {
            return processingCtx.getServletContext();
        } else if ("model".equals(name)) {
            return processingCtx.getModel();
        } else if ("requestScope".equals(name)) {
            return ImplicitObjects.getImplicitObjects(processingCtx).getRequestScopeMap();
        } else if ("sessionScope".equals(name)) {
            return ImplicitObjects.getImplicitObjects(processingCtx).getSessionScopeMap();
        } else if ("applicationScope".equals(name)) {
            return ImplicitObjects.getImplicitObjects(processingCtx).getApplicationScopeMap();
        } else if ("param".equals(name)) {
            return ImplicitObjects.getImplicitObjects(processingCtx).getParamMap();
        } else if ("paramValues".equals(name)) {
            return ImplicitObjects.getImplicitObjects(processingCtx).getParamsMap();
        } else if ("header".equals(name)) {
            return ImplicitObjects.getImplicitObjects(processingCtx).getHeaderMap();
        } else if ("headerValues".equals(name)) {
            return ImplicitObjects.getImplicitObjects(processingCtx).getHeadersMap();
        } else if ("initParam".equals(name)) {
            return ImplicitObjects.getImplicitObjects(processingCtx).getInitParamMap();
        } else if ("cookie".equals(name)) {
            return ImplicitObjects.getImplicitObjects(processingCtx).getCookieMap();
        }

        // Model
        Object variable = processingCtx.getModel().get(name);
        // A model key mapped to null counts as absent, so a model holding user mapped to null
        // still yields a request attribute named user.
        if (variable != null) {
            return variable;
        }

        // Request attribute map
        variable = processingCtx.getRequest().getAttribute(name);
        if (variable != null) {
            return variable;
        }

        // Session attribute map
        final HttpSession session = processingCtx.getRequest().getSession(false);
        // Session lookup is skipped when there is no session, and no session is created.
        if (session != null) {
            variable = session.getAttribute(name);
            if (variable != null) {
                return variable;
            }
        }

        // ServletContext attribute map
        variable = processingCtx.getServletContext().getAttribute(name);
        // Null here means the name was found in no scope.
        return variable;
    }
}
