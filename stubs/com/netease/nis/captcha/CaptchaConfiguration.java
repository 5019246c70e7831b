/* Stand-in for the NetEase Yidun captcha SDK's CaptchaConfiguration, which no registry serves. */
package com.netease.nis.captcha;

import android.content.Context;

public class CaptchaConfiguration {
  public enum LangType {
    LANG_ZH_CN
  }

  final CaptchaListener listener;

  CaptchaConfiguration(CaptchaListener listener) {
    this.listener = listener;
  }

  public static class Builder {
    private CaptchaListener listener;

    public Builder captchaId(String captchaId) {
      return this;
    }

    public Builder listener(CaptchaListener listener) {
      this.listener = listener;
      return this;
    }

    public Builder languageType(LangType langType) {
      return this;
    }

    public Builder debug(boolean debug) {
      return this;
    }

    public Builder backgroundDimAmount(float dimAmount) {
      return this;
    }

    public Builder failedMaxRetryCount(int count) {
      return this;
    }

    public CaptchaConfiguration build(Context context) {
      return new CaptchaConfiguration(listener);
    }
  }
}
