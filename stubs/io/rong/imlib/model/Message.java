/*
 * Stand-in for RongCloud's message envelope (io.rong.imlib.model.Message): sender, target and
 * content.
 */
package io.rong.imlib.model;

public class Message {

  private String senderUserId;
  private String targetId;
  private MessageContent content;

  public static Message obtain(String targetId, MessageContent content) {
    Message m = new Message();
    m.targetId = targetId;
    m.content = content;
    return m;
  }

  public void setSenderUserId(String senderUserId) {
    this.senderUserId = senderUserId;
  }

  public String getSenderUserId() {
    return senderUserId;
  }

  public String getTargetId() {
    return targetId;
  }

  public MessageContent getContent() {
    return content;
  }
}
