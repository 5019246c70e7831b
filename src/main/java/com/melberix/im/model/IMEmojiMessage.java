/*
 * Holds a single emoji value string, set by the constructor and left as a public field.
 */
package com.melberix.im.model;

/** emoji */
public class IMEmojiMessage {
  public String value;

  public IMEmojiMessage(String value) {
    this.value = value;
  }
}
