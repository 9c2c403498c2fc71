/*
 * Anything that yields a name-keyed attribute map for a given processing context.
 */
package com.welvinex.awf.web.view.templating;

import java.util.Map;

public interface AttributeContainer {
   Map<String,Attribute> processAttributes(ProcessingContext processingCtx);
}
