package com.welvinex.awf.web.view.templating;

/**
 * Raised by a {@link PropertySource} that has no value for a key.
 */
public class PropertyNotFoundException extends TemplatingException {
   public PropertyNotFoundException(String message) {
      super(message);
   }

   /**
    * Keeps the underlying lookup failure, such as Spring's NoSuchMessageException.
    */
   public PropertyNotFoundException(String message, Throwable cause) {
      super(message, cause);
   }
}
