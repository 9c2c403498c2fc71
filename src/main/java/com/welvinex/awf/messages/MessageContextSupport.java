package com.welvinex.awf.messages;

/**
 * Support class to provide access to the MessageContext.
 *
 */
public abstract class MessageContextSupport {

   /**
    * Returns the bound MessageContext.
    *
    * @return the MessageContext object
    */
   protected MessageContext getMessageContext() {
      // Lazily binds a context when none is set, for example outside the interceptor; such a
      // context is stored only if the interceptor's afterCompletion runs on this thread.
      MessageContext ctx = MessageContextHolder.getMessageContext();
      if (ctx == null) {
         ctx = new MessageContext();
         MessageContextHolder.setMessageContext(ctx);
      }
      return ctx;
   }

}
