package com.melberix.im.model;

/** 自动截图状态消息：status 与截图地址 url */
public class IMTeacherScreenshotMessage {

  private String type;
  private IMTeacherScreenshotBean value;

  public IMTeacherScreenshotMessage(String type, IMTeacherScreenshotBean value) {
    this.type = type;
    this.value = value;
  }

  public static class IMTeacherScreenshotBean {
    private String status;
    private String url;

    public IMTeacherScreenshotBean(String status, String url) {
      this.status = status;
      this.url = url;
    }

    public String getStatus() {
      return status;
    }

    public String getUrl() {
      return url;
    }
  }

  public String getType() {
    return type;
  }

  public IMTeacherScreenshotBean getValue() {
    return value;
  }
}
