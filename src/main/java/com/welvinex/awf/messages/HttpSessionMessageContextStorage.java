/*
 * Keeps a MessageContext in the HTTP session under a single attribute so it can outlive one
 * request. Reading and removing never create a session, while storing does.
 */
package com.welvinex.awf.messages;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

/**
 * Provides methods for retrieving and manipulating <code>MessageContext</code> objects
 * from <code>HttpSession</code> object.
 *
 */
public class HttpSessionMessageContextStorage implements MessageContextStorage {

   /**
    * The key for the (stored) <code>MessageContext</code> object.
    */
   public static final String MESSAGE_CONTEXT_ATTR = HttpSessionMessageContextStorage.class + ".messageContext";

   /*
    * (non-Javadoc)
    *
    * @see
    * com.welvinex.awf.messages.MessageContextStorage#getMessageContext(jakarta.servlet.http.HttpServletRequest
    * )
    */
   @Override
   public MessageContext getMessageContext(final HttpServletRequest request) {
      // getSession(false) avoids creating a session just to find nothing; no session means no
      // stored context.
      HttpSession session = request.getSession(false);
      if (session == null) {
         return null;
      }
      return (MessageContext) session.getAttribute(MESSAGE_CONTEXT_ATTR);
   }

   /*
    * (non-Javadoc)
    *
    * @see
    * com.welvinex.awf.messages.MessageContextStorage#setMessageContext(jakarta.servlet.http.HttpServletRequest
    * , com.welvinex.awf.messages.MessageContext)
    */
   @Override
   public void setMessageContext(final HttpServletRequest request, final MessageContext messageContext) {
      // getSession() creates a session if none exists, so the context is always placed in one.
      request.getSession().setAttribute(MESSAGE_CONTEXT_ATTR, messageContext);
   }

   /*
    * (non-Javadoc)
    *
    * @see
    * com.welvinex.awf.messages.MessageContextStorage#removeMessageContext
    * ( jakarta.servlet.http.HttpServletRequest)
    */
   @Override
   public void removeMessageContext(final HttpServletRequest request) {
      HttpSession session = request.getSession(false);
      // Removal happens only when both a session and the attribute exist, so an absent context is
      // left alone and no session is created.
      if ((session != null) && (session.getAttribute(MESSAGE_CONTEXT_ATTR) != null)) {
         session.removeAttribute(MESSAGE_CONTEXT_ATTR);
      }
   }
}
