package com.welvinex.awf.text;

import com.welvinex.awf.domain.Entity;

/**
 * Persistent class representing a language. Each language is identified by the appropriate ISO code.
 */
public class Language extends Entity<String> {

  /**
   * Language code used as identifier (mandatory).
   */
  private String code;

  /**
   * Flag marking the current default language.
   */
  private boolean defaultLanguage;

  /**
   * English code.
   */
  public static final String EN = "en";

  /**
   * Czech code.
   */
  public static final String CS = "cs";

  /**
   * Russian code.
   */
  public static final String RU = "ru";

  /**
   * Constructor for Hibernate.
   */
  public Language() {
    // nothing to do
  }

  /**
   * Constructor, identifies this instance by the given language code.
   *
   * @param pCode language code to uniquely identify this language
   */
  public Language(final String pCode) {
    // The code is also the entity id, so it must be set before the language is persisted.
    code = pCode;
  }

  @Override
  public String getEntityId() {
    // The identity of a language is its code. Two instances with the same code are the same
    // language.
    return code;
  }

  /**
   * Returns language code.
   *
   * @return language code
   */
  public String getCode() {
    return code;
  }

  /**
   * Sets language code. Code is mandatory as it identifies the language.
   *
   * @param pCode language code
   */
  public void setCode(final String pCode) {
    // Changing the code changes the entity id, so do it only on a language that has not been
    // persisted.
    code = pCode;
  }

  @Override
  public String toString() {
    return super.toString() + "[code " + getCode() + "]";
  }

  /**
   * Sets the default language.
   *
   * @param pDefaultLanguage flag
   */
  public void setDefaultLanguage(final boolean pDefaultLanguage) {
    // Nothing here stops two languages from being flagged. TextServiceImpl.setDefaultLanguage
    // clears the others first.
    defaultLanguage = pDefaultLanguage;
  }

  /**
   * Checks whether this instance is the default language.
   *
   * @return default language flag value
   */
  public boolean isDefaultLanguage() {
    return defaultLanguage;
  }

}
