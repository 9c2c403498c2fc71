package com.welvinex.awf.messages;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

/**
 * Interceptor to integrate messageContext to the session with a configurable MessageContextStorage.
 *
 */
public class MessageContextIntegrationInterceptor implements HandlerInterceptor {

   /**
    * The message context storage used by this interceptor.
    */
   private MessageContextStorage messageContextStorage = new HttpSessionMessageContextStorage();

   /**
    * Sets the message context storage.
    *
    * @param messageContextStorage the message context storage for this interceptor
    */
   public void setMessageContextStorage(final MessageContextStorage messageContextStorage) {
      this.messageContextStorage = messageContextStorage;
   }

   /*
    * (non-Javadoc)
    *
    * @see
    * org.springframework.web.servlet.HandlerInterceptor#preHandle(jakarta.servlet
    * .http.HttpServletRequest, jakarta.servlet.http.HttpServletResponse,
    * java.lang.Object)
    */
   @Override
   public boolean preHandle(final HttpServletRequest request, final HttpServletResponse response, final Object handler)
         throws Exception {
      MessageContext ctx = messageContextStorage.getMessageContext(request);
      if (ctx == null) {
         ctx = new MessageContext();
      }
      // Binds a new empty context when storage has none, so handlers always find one for this
      // request.
      MessageContextHolder.setMessageContext(ctx);
      return true;
   }

   /*
    * (non-Javadoc)
    *
    * @see
    * org.springframework.web.servlet.HandlerInterceptor#postHandle(jakarta.servlet
    * .http.HttpServletRequest, jakarta.servlet.http.HttpServletResponse,
    * java.lang.Object, org.springframework.web.servlet.ModelAndView)
    */
   @Override
   public void postHandle(final HttpServletRequest request, final HttpServletResponse response, final Object handler,
         final ModelAndView modelAndView) throws Exception {
      // not needed for this implementation
   }

   /*
    * (non-Javadoc)
    *
    * @see
    * org.springframework.web.servlet.HandlerInterceptor#afterCompletion(jakarta.
    * servlet.http.HttpServletRequest, jakarta.servlet.http.HttpServletResponse,
    * java.lang.Object, java.lang.Exception)
    */
   @Override
   public void afterCompletion(final HttpServletRequest request, final HttpServletResponse response,
         final Object handler, final Exception ex) throws Exception {
      // Only messages whose expiration count is still above zero are carried into the next
      // request, each with one less. A message at 1 is kept once, at 0; at 0 it is dropped.
      try {
         MessageContext ctx = MessageContextHolder.getMessageContext();
         if (ctx != null) {
            MessageContext newCtx = new MessageContext();
            for (Message msg : ctx.getAllMessages()) {
               if (msg.getExpirationCount() > 0) {
                  msg.setExpirationCount(msg.getExpirationCount() - 1);
                  newCtx.addMessage(msg);
               }
            }

            if (newCtx.hasMessages()) {
               // Only the messages still left are stored; an empty result removes the stored
               // context.
               messageContextStorage.setMessageContext(request, newCtx);
            } else {
               messageContextStorage.removeMessageContext(request);
            }
         }
      } finally {
         // Runs even if saving fails, so the thread-local is always cleared.
         MessageContextHolder.clear();
      }
   }
}
