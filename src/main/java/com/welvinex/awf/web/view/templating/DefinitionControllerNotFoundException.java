/*
 * Templating error raised when a definition controller cannot be resolved, as when the class-name
 * resolver fails to instantiate one.
 */
package com.welvinex.awf.web.view.templating;

public class DefinitionControllerNotFoundException extends TemplatingException {

   public DefinitionControllerNotFoundException(String message) {
      super(message);
   }
   
   public DefinitionControllerNotFoundException(String message, Throwable cause) {
      super(message, cause);
   }

}
