package com.welvinex.awf.web.view.templating;

/**
 * Raised when a named, parent or referenced definition does not exist.
 */
public class DefinitionNotFoundException extends ProcessingException {
   public DefinitionNotFoundException(String message) {
      // Carries a message only, with no cause.
      super(message);
   }
}
