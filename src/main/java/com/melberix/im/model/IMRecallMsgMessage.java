package com.melberix.im.model;

/** 撤回消息：msgId 为被撤回（或已播放完）的消息id */
public class IMRecallMsgMessage {

  public String msgId;

  public IMRecallMsgMessage(String msgId) {
    this.msgId = msgId;
  }

  public String getMsgId() {
    return msgId;
  }
}
