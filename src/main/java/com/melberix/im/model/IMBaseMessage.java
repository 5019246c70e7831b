/*
 * Generic envelope for an IM message. It holds id, type, sender and target ids, two timestamps, an
 * index, an extra string and a history flag around content of type T. Most state is in public
 * fields that also have getters and setters, while extra and isHistory are reachable only through
 * accessors.
 */
package com.melberix.im.model;

/**
 * IM信息类型基类
 *
 * @param <T> 信息内容
 */
public class IMBaseMessage<T> {

  /** 消息id */
  public String id;

  /** 消息类型 */
  public String type;

  /** 消息内容 */
  public T content;
  /** 消息发送时间戳 */
  public long sentTime;

  /** 消息发送者id */
  public String fromId;

  public String targetId;

  /**
   * Separate from sentTime: setting one never updates the other. The two-argument constructor
   * fills only sentTime and leaves this at 0.
   */
  public long sendTime;

  /**
   * Has no accessor, so it is read and written only as a public field.
   */
  public int imIndex;

  private String extra;

  /**
   * Starts false and is exposed as isHistory()/setHistory().
   */
  private boolean isHistory;

  /**
   * Leaves every field at its default: null for references, 0 for numbers, false for the flag.
   */
  public IMBaseMessage() {

  }

  public IMBaseMessage(String id, long sentTime) {
    this.id = id;
    this.sentTime = sentTime;
  }

  public T getContent() {
    return content;
  }

  public String getExtra() {
    return extra;
  }

  public String getFromId() {
    return fromId;
  }

  public String getId() {
    return id;
  }

  public long getSendTime() {
    return sendTime;
  }

  public long getSentTime() {
    return sentTime;
  }

  public String getTargetId() {
    return targetId;
  }

  public String getType() {
    return type;
  }

  public boolean isHistory() {
    return isHistory;
  }

  public void setContent(T content) {
    this.content = content;
  }

  public void setExtra(String extra) {
    this.extra = extra;
  }

  public void setFromId(String fromId) {
    this.fromId = fromId;
  }

  public void setHistory(boolean history) {
    isHistory = history;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setSendTime(long sendTime) {
    this.sendTime = sendTime;
  }

  public void setSentTime(long sentTime) {
    this.sentTime = sentTime;
  }

  public void setTargetId(String targetId) {
    this.targetId = targetId;
  }

  public void setType(String type) {
    this.type = type;
  }
}
