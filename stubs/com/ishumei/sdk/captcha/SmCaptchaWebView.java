/*
 * Stand-in for the Shumei captcha SDK's SmCaptchaWebView (com.ishumei.sdk.captcha), shipped by the
 * vendor as a jar that no registry serves. The SDK is not part of this build: the view stays
 * empty and initWithOption reports onError(-1), "not installed", to the listener.
 */
package com.ishumei.sdk.captcha;

import android.content.Context;
import android.webkit.WebView;

public class SmCaptchaWebView extends WebView {
  public static final int SMCAPTCHA_SUCCESS = 0;
  private static final int SMCAPTCHA_SDK_NOT_INSTALLED = -1;

  public SmCaptchaWebView(Context context) {
    super(context);
  }

  public int initWithOption(SmOption option, ResultListener listener) {
    if (listener != null) {
      post(() -> listener.onError(SMCAPTCHA_SDK_NOT_INSTALLED));
    }
    return SMCAPTCHA_SUCCESS;
  }

  public interface ResultListener {
    void onError(int code);

    void onReady();

    void onSuccess(CharSequence rid, boolean pass);
  }

  public static class SmOption {
    public void setOrganization(String organization) {}

    public void setAppId(String appId) {}

    public void setMode(String mode) {}

    public void setRetry(int retry) {}

    public void setChannel(String channel) {}

    public void setTipMessage(String tipMessage) {}

    public void setHttps(boolean https) {}
  }
}
