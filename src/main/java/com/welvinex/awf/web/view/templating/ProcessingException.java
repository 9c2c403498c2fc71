package com.welvinex.awf.web.view.templating;

/**
 * Raised when a definition cannot be processed or rendered.
 */
public class ProcessingException extends TemplatingException {
   public ProcessingException(String message) {
      super(message);
   }

   /**
    * Keeps the underlying failure, such as an expression evaluation error.
    */
   public ProcessingException(String message, Throwable cause) {
      super(message, cause);
   }
}
