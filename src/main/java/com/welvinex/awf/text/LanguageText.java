package com.welvinex.awf.text;

import com.welvinex.awf.domain.Entity;

/**
 * Persistent class representing the message of a {@link Text} in one {@link Language}.
 */
public class LanguageText extends Entity<Long> {

  /**
   * Generated identifier uniquely identifying the entity.
   */
  private Long id;

  /**
   * Language of the message.
   */
  private Language language;

  /**
   * The localized message.
   */
  private String localizedText;

  /**
   * The text this message belongs to.
   */
  private Text text;

  @Override
  public Long getEntityId() {
    // Entity equality and hashing use this id, so two instances are equal only once both are saved
    // with the same id.
    return id;
  }

  /**
   * Returns this localized text's id.
   *
   * @return id
   */
  public Long getId() {
    return id;
  }

  /**
   * Sets this localized text's id.
   *
   * @param pId id
   */
  public void setId(final Long pId) {
    // Changing the id of an instance held in a hash-based collection changes its hash, so it can
    // no longer be found there.
    id = pId;
  }

  /**
   * Returns the language of the message.
   *
   * @return language
   */
  public Language getLanguage() {
    return language;
  }

  /**
   * Sets the language of the message.
   *
   * @param pLanguage language
   */
  public void setLanguage(final Language pLanguage) {
    language = pLanguage;
  }

  /**
   * Returns the localized message.
   *
   * @return message
   */
  public String getLocalizedText() {
    return localizedText;
  }

  /**
   * Sets the localized message.
   *
   * @param pLocalizedText message
   */
  public void setLocalizedText(final String pLocalizedText) {
    localizedText = pLocalizedText;
  }

  /**
   * Returns the text this message belongs to.
   *
   * @return text
   */
  public Text getText() {
    return text;
  }

  /**
   * Sets the text this message belongs to.
   *
   * @param pText text
   */
  public void setText(final Text pText) {
    text = pText;
  }

}
