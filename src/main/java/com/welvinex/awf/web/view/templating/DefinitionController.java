package com.welvinex.awf.web.view.templating;

import java.util.Map;

/**
 * Controller associated with {@link Definition}, which is executed during attribute
 * processing phase before attribute's are included in {@link ProcessingContext}.
 * It returns set of objects to be added to current model in {@link ProcessingContext}.
 * 
 *
 */
public interface DefinitionController {
   /**
    * The returned map is added to the context model.
    */
   Map<String, Object> execute(ProcessingContext processingCtx);
}
