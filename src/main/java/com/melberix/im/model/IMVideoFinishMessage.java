/*
 * Carries the dialogue id of a finished video. Its only field is public and also exposed through
 * accessors.
 */
package com.melberix.im.model;

/** IM发送视频结束信息所需 */
public class IMVideoFinishMessage {
  public String dialogue_id;

  public IMVideoFinishMessage(String dialogue_id) {
    this.dialogue_id = dialogue_id;
  }

  public String getDialogue_id() {
    return dialogue_id;
  }

  public void setDialogue_id(String dialogue_id) {
    this.dialogue_id = dialogue_id;
  }
}
