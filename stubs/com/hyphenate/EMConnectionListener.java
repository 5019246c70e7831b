/*
 * Stand-in for the Hyphenate chat SDK's connection listener (com.hyphenate.EMConnectionListener).
 */
package com.hyphenate;

public interface EMConnectionListener {

  void onConnected();

  void onDisconnected(int errorCode);
}
