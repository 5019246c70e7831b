package com.melberix.im.model;

/** 对话消息（图片、视频、创作），value 为字符串内容 */
public class IMDialogueStringMessage {

  public int id;
  public String type;
  public String action;
  public String value;
  public String config_url;
  public String task_card;
  public String pre_file;
  public Origin origin;

  public static class Origin {
    /** 停留时长 */
    public int delay;
  }
}
