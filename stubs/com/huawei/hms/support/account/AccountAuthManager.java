/*
 * Stand-in for Huawei HMS account kit's AccountAuthManager, which no public registry serves.
 * HMS Core is not part of this build, so getting the sign-in service fails at once with
 * "HMS Core not installed", and any auth result parsed from an intent is a failure.
 */
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

public final class AccountAuthManager {
  private static final String NOT_INSTALLED = "HMS Core not installed";

  private AccountAuthManager() {}

  public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
    throw new IllegalStateException(NOT_INSTALLED);
  }

  public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
    return new Task<>(null, new ApiException(-1, NOT_INSTALLED));
  }
}
