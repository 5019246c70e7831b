/*
 * Mutable record with the same six fields as ServerConfig: boxed id, user id, channel, page type,
 * debug flag and an added-time string. The full constructor assigns each argument unchanged, so a
 * null argument replaces an empty-string default. The accessors read and write fields directly.
 */
package app.model;

/**
 * Plain data holder for a session; the no-arg constructor leaves userId, channel and pageType empty and
 * id, isDebug and addTime null.
 */
public class SessionInfo {
  private Long id = null;
  private String userId = "";
  private String channel = "";
  private String pageType = "";
  /**
   * Boxed, so it may be null; unboxing getIsDebug without a check throws NullPointerException.
   */
  private Boolean isDebug;
  /**
   * Text only; no parsing or format check is done here.
   */
  private String addTime;

  public SessionInfo(Long id,
                     String userId,
                     String channel,
                     String pageType,
                     Boolean isDebug,
                     String addTime) {
    this.id = id;
    this.userId = userId;
    this.channel = channel;
    this.pageType = pageType;
    this.isDebug = isDebug;
    this.addTime = addTime;
  }

  public String getAddTime() {
    return this.addTime;
  }

  public String getChannel() {
    return this.channel;
  }

  public Long getId() {
    return this.id;
  }

  public Boolean getIsDebug() {
    return this.isDebug;
  }

  public String getPageType() {
    return this.pageType;
  }

  public String getUserId() {
    return this.userId;
  }

  public void setAddTime(String addTime) {
    this.addTime = addTime;
  }

  public void setChannel(String channel) {
    this.channel = channel;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public void setIsDebug(Boolean isDebug) {
    this.isDebug = isDebug;
  }

  public void setPageType(String pageType) {
    this.pageType = pageType;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public SessionInfo() {
  }
}
