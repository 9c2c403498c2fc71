package com.welvinex.awf.web.view.templating.support;

import com.welvinex.awf.web.view.templating.ProcessingContext;

/**
 * The JSTL implicit object maps (request, session and application scope, param, paramValues,
 * header, headerValues, initParam, cookie) over a processing context, built lazily by the JSTL
 * implementation.
 */
public class ImplicitObjects extends org.apache.taglibs.standard.lang.jstl.ImplicitObjects {

    public ImplicitObjects(ProcessingContext processingCtx) {
        // The JSTL base reads scopes, parameters, headers and cookies from this context.
        super(processingCtx);
    }

    /**
     * Returns the instance cached in the processing context, creating it on first use.
     */
    public static ImplicitObjects getImplicitObjects(ProcessingContext processingCtx) {
        // Cached in the context, so the lazily built maps are created once per processing context
        // rather than once per expression.
        ImplicitObjects objs = processingCtx.getImplicitObjects();
        if (objs == null) {
            objs = new ImplicitObjects(processingCtx);
            processingCtx.setImplicitObjects(objs);
        }
        return objs;
    }
}
