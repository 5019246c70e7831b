/* Stand-in for the NetEase Yidun captcha SDK's CaptchaListener, which no registry serves. */
package com.netease.nis.captcha;

public interface CaptchaListener {
  void onValidate(String result, String validate, String msg);

  void onError(int code, String msg);

  void onClose(Captcha.CloseType closeType);

  void onReady();
}
