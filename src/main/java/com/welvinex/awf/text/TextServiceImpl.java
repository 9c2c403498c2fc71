/*
 * Manages texts and languages through two DAOs injected by setters, which must both be set before
 * any method is used. Every text lookup goes through getText, which turns a missing key into a
 * TextException. getDefaultMessage picks the entry for the thread's locale language, falling back
 * to the language flagged as default, while getLocalizedMessage returns null when the given
 * language has no entry. addOrUpdateText merges incoming localizations into an existing text or
 * hands a new key to addNewText.
 */
package com.welvinex.awf.text;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.i18n.LocaleContext;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementation of the service for managing localized texts.
 */
public class TextServiceImpl implements TextService {

  /**
   * Logging.
   */
  protected final Logger logger = LoggerFactory.getLogger(getClass());

  /**
   * Text DAO.
   */
  private TextDao textDao;

  /**
   * Language DAO.
   */
  private LanguageDao languageDao;

  /**
   * Retrieves current language from the current locale.
   *
   * @return current language (or default language if not found)
   */
  private Language getCurrentLanguage() {
    // Falls back to the default language when no locale context or locale is bound, or when the
    // locale's language code (for example "de") has no stored Language; getDefaultLanguage throws
    // TextException if no language is flagged.
    LocaleContext localeContext = LocaleContextHolder.getLocaleContext();
    if (localeContext != null) {
      Locale currentLocale = localeContext.getLocale();
      if (currentLocale != null) {
        logger.debug("Current language found '{}'.", currentLocale.getLanguage());
        Language language = languageDao.get(currentLocale.getLanguage());
        if (language != null) {
          return language;
        }
      }
    }
    // if not found, use default language
    logger.debug("Current language not retrieved using default language '{}'.", getDefaultLanguage());
    return getDefaultLanguage();
  }

  /**
   * Sets text DAO.
   *
   * @param pTextDao text DAO
   */
  public void setTextDao(final TextDao pTextDao) {
    textDao = pTextDao;
  }

  /**
   * Sets language DAO.
   *
   * @param pLanguageDao language DAO
   */
  public void setLanguageDao(final LanguageDao pLanguageDao) {
    languageDao = pLanguageDao;
  }

  @Override
  @Transactional
  public void addNewText(final String pKey, final Map<Language, String> pLocalizedTexts) {
    Set<LanguageText> languageTexts = new HashSet<>();
    for (Map.Entry<Language, String> entry : pLocalizedTexts.entrySet()) {
      Language language = entry.getKey();
      LanguageText item = new LanguageText();
      item.setLanguage(language);
      item.setLocalizedText(pLocalizedTexts.get(language));
      languageTexts.add(item);
    }
    // The Text constructor sets each LanguageText's back-reference to the new Text before create
    // persists the whole graph.
    textDao.create(new Text(pKey, languageTexts));
  }

  @Override
  @Transactional(propagation = Propagation.REQUIRED)
  public void addOrUpdateText(final String pKey, final Map<Language, String> pLocalizedTexts) {
    Text text = textDao.findByKey(pKey);
    if (text == null) {
      // new text detected, add it along with all localizations
      addNewText(pKey, pLocalizedTexts);
    } else {
      // update existing localizations and add missing ones
      HashMap<Language, LanguageText> map = new HashMap<>();
      // Indexes existing entries by Language so that each incoming language either updates its
      // entry or adds a new one. Example: existing entries en and cs, incoming map cs and ru, so
      // cs gets the new string, ru is added and en stays unchanged.
      for (LanguageText lt : text.getLanguageTexts()) {
        map.put(lt.getLanguage(), lt);
      }
      for (Map.Entry<Language, String> entry : pLocalizedTexts.entrySet()) {
        LanguageText languageText = map.get(entry.getKey());
        if (languageText != null) {
          languageText.setLocalizedText(entry.getValue());
        } else {
          languageText = new LanguageText();
          languageText.setLanguage(entry.getKey());
          languageText.setLocalizedText(entry.getValue());
          // The new entry is added straight to the set, bypassing setLanguageTextsInternal, so its
          // back-reference must be set here.
          languageText.setText(text);
          text.getLanguageTexts().add(languageText);
        }
      }
      // Languages absent from the map keep their old strings; this method never removes an entry.
      textDao.update(text);
    }
  }

  @Override
  public Text getText(final String pKey) {
    Text text = textDao.findByKey(pKey);
    if (text == null) {
      logger.debug("Text not found for the key '{}'.", pKey);
      throw new TextException("Text not found for the key " + pKey);
    }
    return text;
  }

  @Override
  public String getDefaultMessage(final String pKey) {
    Text text = getText(pKey);
    Language currentLanguage = getCurrentLanguage();
    for (LanguageText languageText : text.getLanguageTexts()) {
      // Skips null entries. Only the resolved language is checked, so a text that has entries in
      // other languages still fails below.
      if (languageText != null && languageText.getLanguage().equals(currentLanguage)) {
        return languageText.getLocalizedText();
      }
    }
    logger.error("LanguageText not found for the key '{}' and default language '{}'.", pKey, currentLanguage.getCode());
    throw new TextException(
        "Localized text not found for the key " + pKey + " and current or default language " + currentLanguage.getCode());
  }

  @Override
  @Transactional
  public Language createLanguage(final String pCode) {
    Language language = new Language(pCode);
    return languageDao.create(language);
  }

  @Override
  public Language getLanguage(final String pCode) {
    Language language = languageDao.get(pCode);
    if (language == null) {
      logger.error("Language for the code '{}' not found", pCode);
      throw new TextException("Language for the code " + pCode + " not found");
    }
    return language;
  }

  @Override
  public Language getDefaultLanguage() {
    // Returns the first flagged language in findAll order, so if several were flagged, that order
    // decides which one wins.
    for (Language language : languageDao.findAll()) {
      if (language.isDefaultLanguage()) {
        return language;
      }
    }
    logger.warn("No language is marked as default.");
    throw new TextException("No language is marked as default.");
  }

  @Override
  @Transactional
  public void setDefaultLanguage(final String pCode) {
    // Clears every existing flag first so that afterwards only the language for pCode is flagged.
    // An unknown code makes getLanguage throw only after the flags have already been cleared.
    for (Language language : languageDao.findAll()) {
      if (language.isDefaultLanguage()) {
        language.setDefaultLanguage(false);
      }
    }
    getLanguage(pCode).setDefaultLanguage(true);
  }

  @Override
  public String getLocalizedMessage(final String pKey, final Language pLanguage) {
    Text text = getText(pKey);
    for (LanguageText languageText : text.getLanguageTexts()) {
      // Same match as in getDefaultMessage, but a missing entry yields null with a warning instead
      // of an exception.
      if (languageText != null && languageText.getLanguage().equals(pLanguage)) {
        return languageText.getLocalizedText();
      }
    }
    logger.warn("LanguageText not found for the key '{}' and language '{}'.", pKey, pLanguage.getCode());
    return null;
  }

}
