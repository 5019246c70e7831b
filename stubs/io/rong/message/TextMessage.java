/*
 * Stand-in for RongCloud's text message (io.rong.message.TextMessage): text content and extra.
 */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class TextMessage extends MessageContent {

  private String content;
  private String extra;

  public static TextMessage obtain(String text) {
    TextMessage m = new TextMessage();
    m.content = text;
    return m;
  }

  public String getContent() {
    return content;
  }

  public String getExtra() {
    return extra;
  }

  public void setExtra(String extra) {
    this.extra = extra;
  }

  @Override
  public String toString() {
    return "TextMessage{content=" + content + ", extra=" + extra + "}";
  }
}
