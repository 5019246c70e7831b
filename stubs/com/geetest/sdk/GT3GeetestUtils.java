/*
 * Stand-in for the Geetest SDK's GT3GeetestUtils (com.geetest.sdk), which no registry serves. The
 * SDK is not part of this build, so no dialog is ever shown: starting a flow reports
 * onFailed "Geetest SDK not installed" to the configured listener.
 */
package com.geetest.sdk;

import android.content.Context;

public class GT3GeetestUtils {
  private GT3ConfigBean configBean;

  public GT3GeetestUtils(Context context) {}

  public void init(GT3ConfigBean configBean) {
    this.configBean = configBean;
  }

  public void startCustomFlow() {
    if (configBean != null && configBean.listener != null) {
      configBean.listener.onFailed(new GT3ErrorBean("-1", "Geetest SDK not installed"));
    }
  }

  public void getGeetest() {}

  public void showFailedDialog() {}

  public void showSuccessDialog() {}

  public void changeDialogLayout() {}

  public void destory() {}
}
