package com.welvinex.awf.web.view.templating;

import jakarta.servlet.ServletContext;

/**
 * Definition processor iterates over attributes found in a definition and
 * implements behavior triggered by their presence. Usually it processes
 * a definition to prepare template path, assign additional attributes or
 * perform an inclusion of another definition. It finally performs a rendering
 * of the definition using dispatched resource.
 *
 */
public interface DefinitionProcessor {

   /**
    * Initialize the processor.
    * 
    * @param servletCtx servlet context in which the definitions are being processed
    * @param defFactory factory for retrieval of {@link Definition} instances
    * 
    * @throws Exception
    */
   void init(ServletContext servletCtx, DefinitionFactory defFactory) throws Exception;
   
   /**
    * Process a definition.
    * 
    * @param name name of the definition to process
    * @param processingCtx processing context
    * 
    * @throws Exception
    */
   void process(String name, ProcessingContext processingCtx) throws Exception;
}
