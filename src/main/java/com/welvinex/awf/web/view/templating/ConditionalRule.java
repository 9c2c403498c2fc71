/*
 * A rule is configured once with string parameters through init, then evaluated against each
 * processing context.
 */
package com.welvinex.awf.web.view.templating;

import java.util.Map;

public interface ConditionalRule {
   void init(Map<String,String> parameters);
   boolean evaluate(ProcessingContext processingCtx);
}
