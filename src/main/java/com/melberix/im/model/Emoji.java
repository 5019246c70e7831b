package com.melberix.im.model;

/** 表情面板里的一个表情：名称与图片地址 */
public class Emoji {

  private String name;
  private String img_url;

  public Emoji(String name, String img_url) {
    this.name = name;
    this.img_url = img_url;
  }

  public String getName() {
    return name;
  }

  public String getImg_url() {
    return img_url;
  }
}
