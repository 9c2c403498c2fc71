package com.welvinex.awf.text;

import java.util.Map;

/**
 * Service for managing text messages and languages.
 */
public interface TextService {

  /**
   * Retrieves the text message with the given key in the current (usually the user's) language.
   *
   * @param pKey unique key identifying the text
   * @return the localized text message
   * @throws TextException if text not found or localized message not defined
   */
  String getDefaultMessage(String pKey);

  /**
   * Retrieves the text message with the given key in the specified language.
   *
   * @param pKey unique key identifying the text
   * @param pLanguage the language to localize the message to
   * @return the localized text message or null if localized message not defined
   * @throws TextException if text not found
   */
  String getLocalizedMessage(String pKey, Language pLanguage);

  /**
   * Retrieves the text with the given key.
   *
   * @param pKey unique key identifying the text
   * @return the text
   * @throws TextException if text not found
   */
  Text getText(String pKey);

  /**
   * Creates new text.
   *
   * @param pKey unique key identifying the text
   * @param pLocalizedTexts map of language-dependent texts
   */
  void addNewText(String pKey, Map<Language, String> pLocalizedTexts);

  /**
   * Adds a new text if not found or updates an existing one.
   *
   * @param pKey unique key identifying the text
   * @param pLocalizedTexts map of language-dependent texts
   */
  void addOrUpdateText(String pKey, Map<Language, String> pLocalizedTexts);

  /**
   * Creates (i.e. inserts into database) new language with the given code. The code, being the
   * primary key, must uniquely identify the language.
   *
   * @param pCode language code
   * @return persisted language
   */
  Language createLanguage(String pCode);

  /**
   * Retrieves existing language for the given code. An exception is thrown if language does not
   * exist.
   *
   * @param pCode language code
   * @return the language
   * @throws TextException if the language is not found
   */
  Language getLanguage(String pCode);

  /**
   * Marks the given language as default.
   *
   * @param pCode language code
   */
  void setDefaultLanguage(String pCode);

  /**
   * Retrieves the default language.
   *
   * @return default language
   * @throws TextException if no language is marked as default
   */
  Language getDefaultLanguage();
}
