package com.welvinex.awf.messages;

/**
 * Implements the ThreadLocal Message keeper.
 *
 */
public final class MessageContextHolder {

   /**
    * One context per thread; it must be cleared at the end of a request so a pooled thread does
    * not carry messages into the next request.
    */
   private static final ThreadLocal<MessageContext> holder = new ThreadLocal<>();

   private MessageContextHolder() {
      // do not instantiate, use only by static members
   }

   /**
    * Returns the bound MessageContext.
    *
    * @return the MessageContext object
    */
   public static MessageContext getMessageContext() {
      return holder.get();
   }

   /**
    * Sets the MessageContext object for the ThreadLocal.
    *
    * @param messageContext the MessageContext to be set
    */
   public static void setMessageContext(final MessageContext messageContext) {
      holder.set(messageContext);
   }

   /**
    * Clears the ThreadlLocal.
    */
   public static void clear() {
      holder.remove();
   }
}
