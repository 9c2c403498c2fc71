package com.welvinex.awf.web.view.templating;

import java.util.Locale;

import org.springframework.context.NoSuchMessageException;
import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * Resolves properties from the resource bundles of the given basenames; the first bundle holding
 * the key wins.
 */
public class ResourceBundlePropertySource implements PropertySource {
   private final ResourceBundleMessageSource messageSource = new ResourceBundleMessageSource();

   public ResourceBundlePropertySource() { }

   /**
    * The order of the basenames sets precedence, because the first bundle holding a key wins.
    */
   public void setBasenames(String[] basenames) {
      messageSource.setBasenames(basenames);
   }

   /**
    * Never returns null: a key found in no bundle throws {@link PropertyNotFoundException}.
    */
   @Override
   public String getProperty(String key, Locale locale) {
      try {
         return messageSource.getMessage(key, null, locale);
      } catch (NoSuchMessageException e) {
         // Wrapped so that callers handle one templating exception type; the message names both
         // the key and the locale.
         throw new PropertyNotFoundException("No such property '" + key + "' for locale '" + locale + "'.", e);
      }
   }
}
