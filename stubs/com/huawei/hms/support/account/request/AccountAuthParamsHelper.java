/* Stand-in for Huawei HMS account kit's AccountAuthParamsHelper, which no public registry serves. */
package com.huawei.hms.support.account.request;

public class AccountAuthParamsHelper {
  private boolean authorizationCode;

  public AccountAuthParamsHelper(AccountAuthParams params) {
    this.authorizationCode = params.authorizationCode;
  }

  public AccountAuthParamsHelper setAuthorizationCode() {
    authorizationCode = true;
    return this;
  }

  public AccountAuthParams createParams() {
    return new AccountAuthParams(authorizationCode);
  }
}
