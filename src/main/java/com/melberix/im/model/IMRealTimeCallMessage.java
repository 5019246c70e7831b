/*
 * Call signal with a callType string. The class defines CALLING, HANG_UP and REFUSE as its values.
 */
package com.melberix.im.model;

/**
 * 通话
 */
public class IMRealTimeCallMessage {
  public static final String CALLING = "calling";
  public static final String HANG_UP = "hang_up";// 挂断

  public static final String REFUSE = "refuse"; // 拒绝

  public String callType;
}
