/*
 * Stand-in for the Hyphenate chat SDK's group manager (com.hyphenate.chat.EMGroupManager).
 */
package com.hyphenate.chat;

public class EMGroupManager {

  public void loadAllGroups() {
  }
}
