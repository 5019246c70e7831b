/*
 * Stand-in for the RongCloud IM client (io.rong.imlib.RongIMClient), which no registry here serves:
 * only the members com.melberix.im calls. It connects, sends and receives through the backend
 * stand-in's IM paths (server.ImWire / ImRoutes); a send while not connected fails.
 */
package io.rong.imlib;

import android.content.Context;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;
import server.ImWire;

public class RongIMClient {

  private static final RongIMClient INSTANCE = new RongIMClient();
  private static ConnectionStatusListener connectionStatusListener;
  private static OnReceiveMessageWrapperListener receiveMessageListener;
  private static String appKey;
  private static final ImWire wire = new ImWire("rongyun");

  public static RongIMClient getInstance() {
    return INSTANCE;
  }

  public static void init(Context context, String key) {
    appKey = key;
  }

  public static void setConnectionStatusListener(ConnectionStatusListener listener) {
    connectionStatusListener = listener;
  }

  public static void setOnReceiveMessageListener(OnReceiveMessageWrapperListener listener) {
    receiveMessageListener = listener;
  }

  public static void connect(String token, ConnectCallback callback) {
    com.google.gson.JsonObject credentials = new com.google.gson.JsonObject();
    credentials.addProperty("token", token);
    wire.connect(credentials, new ImWire.Listener() {
      @Override
      public void onMessage(com.google.gson.JsonObject m) {
        TextMessage content = TextMessage.obtain(m.get("text").getAsString());
        content.setExtra(m.get("extra").getAsString());
        Message message = Message.obtain(m.get("to").getAsString(), content);
        message.setSenderUserId(m.get("from").getAsString());
        if (receiveMessageListener != null) {
          receiveMessageListener.onReceived(message, 0, false, false);
        }
      }

      @Override
      public void onKicked() {
        status(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
      }
    }, userId -> {
      status(ConnectionStatusListener.ConnectionStatus.CONNECTED);
      if (callback != null) {
        callback.onSuccess(userId);
      }
    }, error -> {
      if (callback != null) {
        callback.onError(ConnectionErrorCode.NOT_AVAILABLE);
      }
    });
  }

  private static void status(ConnectionStatusListener.ConnectionStatus status) {
    if (connectionStatusListener != null) {
      connectionStatusListener.onChanged(status);
    }
  }

  public void logout() {
    wire.disconnect();
  }

  public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
      String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
    Message message = Message.obtain(targetId, content);
    message.setSenderUserId(wire.userId());
    if (callback != null) {
      callback.onAttached(message);
    }
    com.google.gson.JsonObject body = new com.google.gson.JsonObject();
    body.addProperty("to", targetId);
    body.addProperty("text", ((TextMessage) content).getContent());
    body.addProperty("extra", ((TextMessage) content).getExtra());
    wire.send(body, () -> {
      if (callback != null) {
        callback.onSuccess(message);
      }
    }, error -> {
      if (callback != null) {
        callback.onError(message, ErrorCode.NOT_AVAILABLE);
      }
    });
  }

  public interface ConnectionStatusListener {

    void onChanged(ConnectionStatus status);

    enum ConnectionStatus {
      CONNECTED, CONNECTING, KICKED_OFFLINE_BY_OTHER_CLIENT
    }
  }

  public abstract static class ConnectCallback {

    public abstract void onSuccess(String userId);

    public abstract void onDatabaseOpened(DatabaseOpenStatus status);

    public abstract void onError(ConnectionErrorCode errorCode);
  }

  public abstract static class OnReceiveMessageWrapperListener {

    public abstract boolean onReceived(Message message, int left, boolean hasPackage, boolean offline);
  }

  public enum DatabaseOpenStatus {
    DATABASE_OPEN_SUCCESS
  }

  public enum ConnectionErrorCode {
    NOT_AVAILABLE
  }

  public enum ErrorCode {
    NOT_AVAILABLE("RongCloud IM: not connected or server not reachable");

    private final String message;

    ErrorCode(String message) {
      this.message = message;
    }

    public String getMessage() {
      return message;
    }
  }
}
