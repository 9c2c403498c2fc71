package com.welvinex.awf.text;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.MessageSource;
import org.springframework.context.MessageSourceResolvable;
import org.springframework.context.NoSuchMessageException;
import org.springframework.context.i18n.LocaleContext;
import org.springframework.context.i18n.LocaleContextHolder;

/**
 * Implementation of {@link MessageSource}, that retrieves localized text messages from the database
 * using a given {@link TextService}. Use this message source if messages have to be provided
 * maintained via the application. Note, that as backup you may have to use a resource bundle too.
 */
public class DatabaseMessageSource implements MessageSource {

  /**
   * Logger.
   */
  protected final Logger logger = LoggerFactory.getLogger(getClass());

  /**
   * Text service used to retrieve messages.
   */
  private TextService textService;

  /**
   * Sets text service used to retrieve messages from the database.
   *
   * @param pTextService text service
   */
  public void setTextService(final TextService pTextService) {
    textService = pTextService;
  }

  @Override
  public String getMessage(
      // @formatter:off
      final MessageSourceResolvable pResolvable,
      final Locale pLocale)
      throws NoSuchMessageException
  // @formatter:on
  {
    String[] codes = pResolvable.getCodes();
    if (codes == null) {
      codes = new String[0];
    }
    for (String code : codes) {
      // A null default is passed so that a missing code gives null and the loop moves on to the
      // next code. The overload that throws would stop at the first miss.
      String msg = getMessage(code, pResolvable.getArguments(), null, pLocale);
      if (msg != null) {
        return msg;
      }
    }
    // Only once every code has missed does the resolvable's own default message apply.
    if (pResolvable.getDefaultMessage() != null) {
      return pResolvable.getDefaultMessage();
    }
    logger.debug("Message not found for resolvable '{}'.", pResolvable);
    // Reports the last code tried, or null when the resolvable had no codes.
    throw new NoSuchMessageException(codes.length > 0 ? codes[codes.length - 1] : null, pLocale);
  }

  @Override
  public String getMessage(
      // @formatter:off
      final String pKey,
      final Object[] pArgs,
      final Locale pLocale)
      throws NoSuchMessageException
  // @formatter:on
  {
    // A null result counts as "not found", even if the text exists but has no message in any
    // language.
    String message = getMessage(pKey, pArgs, null, pLocale);
    if (message == null) {
      logger.debug("Message not found for the key '{}'.", pKey);
      throw new NoSuchMessageException("Message not found for the key " + pKey);
    }
    return message;
  }

  @Override
  public String getMessage(
      // @formatter:off
      final String pKey,
      final Object[] pArgs,
      final String pDefaultMessage,
      final Locale pLocale)
  // @formatter:on
  {
    logger.debug("Getting message for key '{}' and locale '{}'.", pKey, pLocale);

    Text text = null;
    try {
      // A key that is not found must return the caller's default, not throw. TextException is
      // therefore swallowed here and leaves text null.
      text = textService.getText(pKey);
    } catch (TextException e) {
      // text may not be found at all
    }

    String message = null;

    if (text != null) {
      message = searchForMessage(text, pLocale);
    }

    if (message == null) {
      logger.debug("No message defined for text '{}' and locale '{}'.", text, pLocale);
      return pDefaultMessage;
    }

    Object[] processedArgs = processArguments(pArgs, pLocale);
    // With no arguments the raw message is returned without going through MessageFormat. Quotes
    // and braces in the text are therefore kept as written, not unescaped.
    if (processedArgs == null || processedArgs.length == 0) {
      return message;
    }

    // The locale is passed so numbers and dates in the arguments are formatted for it. A null
    // locale here is handled by MessageFormat itself.
    MessageFormat messageFormat = new MessageFormat(message, pLocale);
    return messageFormat.format(processedArgs);
  }

  /**
   * Processes arguments. Before actual formatting, it checks each argument whether it is a
   * {@link Text} and whether it should be therefore replaced by a localized message.
   *
   * @param pArgs array of arguments to format to the message
   * @param pLocale the locale to retrieve the message for
   * @return processed arguments
   */
  protected Object[] processArguments(final Object[] pArgs, final Locale pLocale) {
    if (pArgs == null) {
      return null;
    }
    // process each argument
    Object[] resultArgs = new Object[pArgs.length];
    for (int i = 0; i < pArgs.length; i++) {
      if (pArgs[i] instanceof Text) {
        // argument is a text, retrieve translated contents
        Text text = (Text) pArgs[i];
        // A Text argument with no message in any language becomes null, and MessageFormat prints
        // it as "null".
        resultArgs[i] = searchForMessage(text, pLocale);
      } else {
        // argument is a raw type
        resultArgs[i] = pArgs[i];
      }
    }
    return resultArgs;
  }

  /**
   * Searches for localized message as follows. a) first, it tries the locale specified in the
   * pLocale parameter, b) then the locale of the current thread (a locale found in the Spring
   * context), c) then the locale of the default language, d) and finally any locale found in the
   * text if earlier methods fail.
   *
   * @param pText the text to look the message in
   * @param pLocale the preferred locale to localize the text to
   * @return localized message or null if none is found even with the search in the default locale
   */
  protected String searchForMessage(final Text pText, final Locale pLocale) {
    // try specified locale
    String message = localizeText(pText, pLocale);
    // Each fallback runs only if the step before found nothing. The order is requested locale,
    // thread locale, default language, then any language.
    if (message == null) {
      // use current thread's locale
      Locale currentLocale = getCurrentLocale();
      logger.debug("Using current locale '{}'.", currentLocale);
      message = localizeText(pText, currentLocale);
    }
    if (message == null) {
      // use default locale
      Locale defaultLocale = getDefaultLocale();
      logger.debug("Using default locale '{}'.", defaultLocale);
      message = localizeText(pText, defaultLocale);
    }
    if (message == null) {
      // use any locale found
      Set<LanguageText> languageTexts = pText.getLanguageTexts();
      if (!languageTexts.isEmpty()) {
        // Iterating a HashSet gives no fixed order, so which language is picked here is not
        // predictable.
        LanguageText lt = languageTexts.iterator().next();
        logger.debug("Using first language text found '{}'.", lt);
        message = lt.getLocalizedText();
      }
    }
    return message;
  }

  /**
   * Retrieves the message matching the specified locale from the given text.
   *
   * @param pText the text to look the message in
   * @param pLocale locale to match
   * @return the message for the specified locale (exact match needed, no language variants are
   *         regarded)
   */
  protected String localizeText(final Text pText, final Locale pLocale) {
    if (pLocale != null) {
      // Only the language part is compared. For example, Locale "en_GB" matches a LanguageText
      // whose code is "en".
      String language = pLocale.getLanguage();
      for (LanguageText lt : pText.getLanguageTexts()) {
        if (language.equals(lt.getLanguage().getCode())) {
          logger.debug("Text '{}' found for locale '{}'.", lt.getLocalizedText(), pLocale);
          return lt.getLocalizedText();
        }
      }
    }
    logger.debug("No text found for locale '{}'.", pLocale);
    return null;
  }

  /**
   * Returns the locale of the default language.
   *
   * @return the default locale
   */
  protected Locale getDefaultLocale() {
    Language defaultLanguage = textService.getDefaultLanguage();
    // The language code becomes a locale with no country, for example "cs".
    return new Locale(defaultLanguage.getCode());
  }

  /**
   * Returns the locale currently maintained by the thread.
   *
   * @return the thread's current locale
   */
  protected Locale getCurrentLocale() {
    LocaleContext localeContext = LocaleContextHolder.getLocaleContext();
    if (localeContext != null) {
      return localeContext.getLocale();
    }
    return null;
  }

}
