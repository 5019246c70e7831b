/*
 * Stand-in for the Hyphenate chat SDK's options (com.hyphenate.chat.EMOptions): holds the values
 * HuanxinManager sets.
 */
package com.hyphenate.chat;

public class EMOptions {

  private boolean acceptInvitationAlways;
  private String appKey;
  private boolean autoTransferMessageAttachments;
  private boolean autoDownloadThumbnail;
  private boolean autoLogin = true;
  private String restServer;
  private String imServer;
  private int imPort;
  private boolean dnsConfig = true;

  public boolean getAcceptInvitationAlways() {
    return acceptInvitationAlways;
  }

  public void setAcceptInvitationAlways(boolean value) {
    acceptInvitationAlways = value;
  }

  public String getAppKey() {
    return appKey;
  }

  public void setAppKey(String appKey) {
    this.appKey = appKey;
  }

  public boolean getAutoTransferMessageAttachments() {
    return autoTransferMessageAttachments;
  }

  public void setAutoTransferMessageAttachments(boolean value) {
    autoTransferMessageAttachments = value;
  }

  public boolean getAutoDownloadThumbnail() {
    return autoDownloadThumbnail;
  }

  public void setAutoDownloadThumbnail(boolean value) {
    autoDownloadThumbnail = value;
  }

  public boolean isAutoLogin() {
    return autoLogin;
  }

  public void setAutoLogin(boolean autoLogin) {
    this.autoLogin = autoLogin;
  }

  public void setRestServer(String restServer) {
    this.restServer = restServer;
  }

  public void setIMServer(String imServer) {
    this.imServer = imServer;
  }

  public void setImPort(int imPort) {
    this.imPort = imPort;
  }

  public void enableDNSConfig(boolean enable) {
    dnsConfig = enable;
  }
}
