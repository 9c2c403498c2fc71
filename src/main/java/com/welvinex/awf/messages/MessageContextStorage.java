package com.welvinex.awf.messages;

import jakarta.servlet.http.HttpServletRequest;

/**
 * Common interface for the MessageContext storage.
 *
 */
public interface MessageContextStorage {

   /**
    * Return The saved MessageContext, or null if none found.
    *
    * @param request the HttpServletRequest the MessageContext has been saved for
    * @return the MessageContext to be retrieved, or null if none found
    */
   MessageContext getMessageContext(HttpServletRequest request);

   /**
    * Saves the MessageContext.
    *
    * @param request the HttpServletRequest the MessageContext needs to be stored for
    * @param messageContext the MessageContext to be stored
    */
   void setMessageContext(HttpServletRequest request, MessageContext messageContext);

   /**
    * Checks whether the HttpServletRequest contained a MessageContext and removes it.
    *
    * @param request the HttpServletRequest containing the MessageContext
    */
   void removeMessageContext(HttpServletRequest request);
}
