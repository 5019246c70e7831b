/*
 * Stand-in for the Hyphenate (Easemob/Huanxin) chat client (com.hyphenate.chat.EMClient), which no
 * registry here serves: only the members com.melberix.im calls. There is no Huanxin service behind
 * it, so login answers plainly that the service is not available; logout always succeeds.
 */
package com.hyphenate.chat;

import android.content.Context;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import java.util.ArrayList;
import java.util.List;

public class EMClient {

  static final String NOT_AVAILABLE = "Huanxin IM is not available in this build";

  private static final EMClient INSTANCE = new EMClient();

  private final EMChatManager chatManager = new EMChatManager();
  private final EMGroupManager groupManager = new EMGroupManager();
  private final List<EMConnectionListener> connectionListeners = new ArrayList<>();
  private EMOptions options;
  private boolean debugMode;

  public static EMClient getInstance() {
    return INSTANCE;
  }

  public void init(Context context, EMOptions options) {
    this.options = options;
  }

  public void setDebugMode(boolean debugMode) {
    this.debugMode = debugMode;
  }

  public void addConnectionListener(EMConnectionListener listener) {
    if (listener != null && !connectionListeners.contains(listener)) {
      connectionListeners.add(listener);
    }
  }

  public void login(String username, String password, EMCallBack callback) {
    if (callback != null) {
      callback.onError(EMError.SERVICE_NOT_AVAILABLE, NOT_AVAILABLE);
    }
  }

  public void logout(boolean unbindToken, EMCallBack callback) {
    if (callback != null) {
      callback.onSuccess();
    }
  }

  public EMChatManager chatManager() {
    return chatManager;
  }

  public EMGroupManager groupManager() {
    return groupManager;
  }
}
