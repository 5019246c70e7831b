/*
 * Stand-in for the QQ open SDK's Tencent entry point (com.tencent.tauth), which no registry serves.
 * The SDK is not in this build, so QQ counts as not installed, there is never a session, and a
 * login attempt fails at once with an error saying so.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Tencent {
  private final String appId;

  private Tencent(String appId) {
    this.appId = appId;
  }

  public static Tencent createInstance(String appId, Context context) {
    return new Tencent(appId);
  }

  public boolean isQQInstalled(Context context) {
    return false;
  }

  public boolean isSessionValid() {
    return false;
  }

  public int login(Activity activity, String scope, IUiListener listener) {
    if (listener != null) {
      listener.onError(new UiError(-1, "QQ SDK not installed", null));
    }
    return -1;
  }

  public void logout(Context context) {}

  public static boolean onActivityResultData(
      int requestCode, int resultCode, Intent data, IUiListener listener) {
    return false;
  }
}
