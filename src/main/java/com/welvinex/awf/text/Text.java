package com.welvinex.awf.text;

import com.welvinex.awf.domain.Entity;

import java.util.HashSet;
import java.util.Set;

/**
 * Persistent class representing a text. Each text uses a unique 'key' as an external identifier to
 * allow referencing text from outside.
 */
public class Text extends Entity<Long> {

  /**
   * Generated identifier uniquely identifying the entity.
   */
  private Long id;

  /**
   * Text key uniquely identifying the text.
   */
  private String textKey;

  /**
   * A set of localized text messages.
   */
  private Set<LanguageText> languageTexts = new HashSet<>();

  /**
   * Constructor for Hibernate.
   */
  public Text() {
    // nothing to do
  }

  /**
   * Creates new text instance.
   *
   * @param pKey unique key identifying the text
   * @param pLanguageTexts set of language-dependent messages
   */
  public Text(final String pKey, final Set<LanguageText> pLanguageTexts) {
    textKey = pKey;
    // Sets the back-reference on each LanguageText before the set is stored, so each one points to
    // this text when it is persisted.
    setLanguageTextsInternal(pLanguageTexts);
  }

  @Override
  public Long getEntityId() {
    return id;
  }

  /**
   * Returns this text's id.
   *
   * @return id
   */
  public Long getId() {
    return id;
  }

  /**
   * Sets this text's id.
   *
   * @param pId id
   */
  public void setId(final Long pId) {
    id = pId;
  }

  /**
   * Adds a new localized text to this text.
   *
   * @param pLanguageText localized text
   */
  public void addToLanguageTexts(final LanguageText pLanguageText) {
    // Does not set the back-reference to this text, unlike setLanguageTexts. The caller must call
    // setText on the argument.
    languageTexts.add(pLanguageText);
  }

  /**
   * Gets set of language-dependent texts.
   *
   * @return set of texts
   */
  public Set<LanguageText> getLanguageTexts() {
    // Returns the live set. Changes made through it go straight into the entity's collection
    // without setting back-references.
    return languageTexts;
  }

  /**
   * Set new set of language-dependent texts.
   *
   * @param pLanguageTexts set of texts
   */
  public void setLanguageTexts(final Set<LanguageText> pLanguageTexts) {
    setLanguageTextsInternal(pLanguageTexts);
  }

  /**
   * Internal setter, used both by the constructor and setter.
   *
   * @param pLanguageTexts new set of texts
   */
  private void setLanguageTextsInternal(final Set<LanguageText> pLanguageTexts) {
    // Throws NullPointerException when given null. Pass an empty set instead.
    for (LanguageText languageText : pLanguageTexts) {
      languageText.setText(this);
    }
    // The caller's set is stored itself, not a copy, so later changes the caller makes to it show
    // up here.
    languageTexts = pLanguageTexts;
  }

  /**
   * Sets the unique key of this text.
   *
   * @param pKey key
   */
  public void setTextKey(final String pKey) {
    textKey = pKey;
  }

  /**
   * Returns the unique key this text can be referenced by.
   *
   * @return key
   */
  public String getTextKey() {
    return textKey;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "[key " + getTextKey() + "]";
  }

}
