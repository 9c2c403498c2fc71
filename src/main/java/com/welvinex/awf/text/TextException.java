package com.welvinex.awf.text;

/**
 * Unchecked exception thrown when a text or a language is not found.
 */
public class TextException extends RuntimeException {

  /**
   * Creates the exception with the given message.
   *
   * @param pMessage message
   */
  public TextException(final String pMessage) {
    // Takes a message only; there is no cause to chain.
    super(pMessage);
  }
}
