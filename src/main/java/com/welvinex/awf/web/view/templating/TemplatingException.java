package com.welvinex.awf.web.view.templating;

/**
 * Base of the templating exceptions; unchecked, so definition lookup and processing need no
 * throws clause.
 */
public class TemplatingException extends RuntimeException {
   public TemplatingException(String message) {
      super(message);
   }

   /**
    * Keeps the underlying cause for the wrapping constructors of the subclasses.
    */
   public TemplatingException(String message, Throwable cause) {
      super(message, cause);
   }
}
