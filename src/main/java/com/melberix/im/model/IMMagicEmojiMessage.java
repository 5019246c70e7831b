/*
 * Holds one magic emoji value. PRAISE and ENCOURAGE are the two named values the class defines.
 */
package com.melberix.im.model;

/** 魔法表情 */
public class IMMagicEmojiMessage {
  public static final String PRAISE = "praise";
  public static final String ENCOURAGE = "encourage";

  public String value;

  public IMMagicEmojiMessage(String value) {
    this.value = value;
  }
}
