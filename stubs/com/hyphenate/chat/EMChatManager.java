/*
 * Stand-in for the Hyphenate chat SDK's chat manager (com.hyphenate.chat.EMChatManager). A message
 * is sent through the client's connection to the backend stand-in, and received ones go to the
 * listeners.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import java.util.ArrayList;
import java.util.List;

public class EMChatManager {

  private final List<EMMessageListener> listeners = new ArrayList<>();

  public void loadAllConversations() {
  }

  public void addMessageListener(EMMessageListener listener) {
    if (listener != null && !listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  public void sendMessage(EMMessage message) {
    EMCallBack callback = message.getMessageStatusCallback();
    com.google.gson.JsonObject body = new com.google.gson.JsonObject();
    body.addProperty("to", message.getTo());
    body.add("ext", new com.google.gson.Gson().toJsonTree(message.ext()));
    EMClient.getInstance().wire.send(body, () -> {
      if (callback != null) {
        callback.onSuccess();
      }
    }, error -> {
      if (callback != null) {
        callback.onError(EMError.SERVICE_NOT_AVAILABLE, EMClient.NOT_AVAILABLE);
      }
    });
  }

  void deliver(EMMessage message) {
    List<EMMessage> list = new ArrayList<>();
    list.add(message);
    for (EMMessageListener l : new ArrayList<>(listeners)) {
      l.onMessageReceived(list);
    }
  }
}
