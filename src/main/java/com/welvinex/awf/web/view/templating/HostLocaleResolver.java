package com.welvinex.awf.web.view.templating;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Locale;

/**
 * It will always return default locale of the host on which
 * the application is running.
 *
 */
public class HostLocaleResolver implements LocaleResolver {

   /**
    * Always return default host locale.
    */
   @Override
   public Locale resolveLocale(HttpServletRequest request) {
      // The request is ignored, so every client gets the same locale.
      return Locale.getDefault();
   }

}
