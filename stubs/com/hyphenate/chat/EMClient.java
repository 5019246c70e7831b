/*
 * Stand-in for the Hyphenate (Easemob/Huanxin) chat client (com.hyphenate.chat.EMClient), which no
 * registry here serves: only the members com.melberix.im calls. It logs in, sends and receives
 * through the backend stand-in's IM paths (server.ImWire / ImRoutes); logout always succeeds.
 */
package com.hyphenate.chat;

import android.content.Context;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import java.util.ArrayList;
import java.util.List;

public class EMClient {

  static final String NOT_AVAILABLE = "Huanxin IM: not connected or server not reachable";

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

  final server.ImWire wire = new server.ImWire("huanxin");

  public void login(String username, String password, EMCallBack callback) {
    com.google.gson.JsonObject credentials = new com.google.gson.JsonObject();
    credentials.addProperty("user", username);
    credentials.addProperty("password", password);
    wire.connect(credentials, new server.ImWire.Listener() {
      @Override
      public void onMessage(com.google.gson.JsonObject m) {
        chatManager.deliver(EMMessage.received(m));
      }

      @Override
      public void onKicked() {
        for (EMConnectionListener l : new ArrayList<>(connectionListeners)) {
          l.onDisconnected(EMError.USER_LOGIN_ANOTHER_DEVICE);
        }
      }
    }, userId -> {
      for (EMConnectionListener l : new ArrayList<>(connectionListeners)) {
        l.onConnected();
      }
      if (callback != null) {
        callback.onSuccess();
      }
    }, error -> {
      if (callback != null) {
        callback.onError(EMError.SERVICE_NOT_AVAILABLE, NOT_AVAILABLE + ": " + error);
      }
    });
  }

  public void logout(boolean unbindToken, EMCallBack callback) {
    wire.disconnect();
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
