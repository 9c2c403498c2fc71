package com.welvinex.awf.web.view.templating;

import jakarta.servlet.ServletContext;

/**
 * Supplies definitions by name for the current context; callers treat a null return as not found.
 */
public interface DefinitionFactory {
   /**
    * Initialize the factory.
    * 
    * @param servletContext servlet context in which this factory is running
    */
   void init(ServletContext servletContext);
   
   /**
    * Retrieve a definition named <code>name</code>.
    * 
    * @param name name of the definition to retrieve.
    * @param processingCtx current processing context
    * 
    * @return requested definition
    */
   Definition getDefinition(String name, ProcessingContext processingCtx);
}
