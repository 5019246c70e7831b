/* Stand-in for the Geetest SDK's GT3Listener (com.geetest.sdk), which no registry serves. */
package com.geetest.sdk;

public interface GT3Listener {
  void onButtonClick();

  void onDialogReady(String message);

  void onDialogResult(String result);

  void onStatistics(String message);

  void onClosed(int msg);

  void onSuccess(String result);

  void onFailed(GT3ErrorBean errorBean);

  void onReceiveCaptchaCode(int code);
}
