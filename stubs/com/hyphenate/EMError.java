/*
 * Stand-in for the Hyphenate chat SDK's error codes (com.hyphenate.EMError): only the codes
 * com.melberix.im compares with, plus the one this stand-in reports. The values are this
 * stand-in's own.
 */
package com.hyphenate;

public final class EMError {

  public static final int USER_LOGIN_ANOTHER_DEVICE = 1;
  public static final int USER_KICKED_BY_OTHER_DEVICE = 2;
  public static final int SERVICE_NOT_AVAILABLE = 3;

  private EMError() {
  }
}
