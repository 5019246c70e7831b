package com.melberix.im.model;

/** 文本消息；控制类消息也用它，type 为消息类型，value 为内容 */
public class IMTextMessage {

  private String type;

  /** 仅 interact 消息带上当前用户id */
  private String user_id;

  public String value;

  public IMTextMessage(String value) {
    this.value = value;
  }

  public IMTextMessage(String type, String value) {
    this.type = type;
    this.value = value;
  }

  public IMTextMessage(String type, String user_id, String value) {
    this.type = type;
    this.user_id = user_id;
    this.value = value;
  }

  public String getType() {
    return type;
  }

  public String getUser_id() {
    return user_id;
  }

  public String getValue() {
    return value;
  }
}
