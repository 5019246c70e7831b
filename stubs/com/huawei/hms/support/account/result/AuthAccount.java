/* Stand-in for Huawei HMS account kit's AuthAccount, which no public registry serves. */
package com.huawei.hms.support.account.result;

public class AuthAccount {
  private String authorizationCode;

  public String getAuthorizationCode() {
    return authorizationCode;
  }
}
