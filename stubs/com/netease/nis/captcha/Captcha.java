/*
 * Stand-in for the NetEase Yidun captcha SDK's Captcha, which no registry serves. The SDK is not
 * part of this build, so validate() shows nothing and reports an error "Yidun captcha SDK not
 * installed" to the configured listener.
 */
package com.netease.nis.captcha;

public class Captcha {
  public enum CloseType {}

  private static final Captcha INSTANCE = new Captcha();
  private CaptchaConfiguration configuration;

  public static Captcha getInstance() {
    return INSTANCE;
  }

  public Captcha init(CaptchaConfiguration configuration) {
    this.configuration = configuration;
    return this;
  }

  public void validate() {
    if (configuration != null && configuration.listener != null) {
      configuration.listener.onError(-1, "Yidun captcha SDK not installed");
    }
  }
}
