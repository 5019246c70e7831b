/* Stand-in for Huawei HMS account kit's AccountAuthService, which no public registry serves. */
package com.huawei.hms.support.account.service;

import android.content.Intent;

public interface AccountAuthService {
  Intent getSignInIntent();
}
