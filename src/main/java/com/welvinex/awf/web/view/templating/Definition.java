package com.welvinex.awf.web.view.templating;

/**
 * Definition.
 *
 */
public interface Definition extends AttributeContainer {

   /**
    * Get the name of this definition.
    * @return definition name
    */
   String getName();
   
   /**
    * Get the name of parent definition.
    * @return parent name
    */
   String getParent();
   
   /**
    * Get the path of associated template in current {@link ProcessingContext}.
    * 
    * @param processingCtx current processing context
    * 
    * @return template path
    */
   String resolveTemplatePath(ProcessingContext processingCtx);
}
