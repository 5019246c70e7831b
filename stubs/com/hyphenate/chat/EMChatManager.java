/*
 * Stand-in for the Hyphenate chat SDK's chat manager (com.hyphenate.chat.EMChatManager). Without a
 * Huanxin service a sent message fails at once through its status callback, and none is received.
 */
package com.hyphenate.chat;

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
    if (message != null && message.getMessageStatusCallback() != null) {
      message.getMessageStatusCallback()
          .onError(EMError.SERVICE_NOT_AVAILABLE, EMClient.NOT_AVAILABLE);
    }
  }
}
