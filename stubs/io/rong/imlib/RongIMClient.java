/*
 * Stand-in for the RongCloud IM client (io.rong.imlib.RongIMClient), which no registry here serves:
 * only the members com.melberix.im calls. There is no RongCloud service behind it, so connect and
 * sendMessage answer plainly with NOT_AVAILABLE and no message is ever received.
 */
package io.rong.imlib;

import android.content.Context;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongIMClient {

  private static final RongIMClient INSTANCE = new RongIMClient();
  private static ConnectionStatusListener connectionStatusListener;
  private static OnReceiveMessageWrapperListener receiveMessageListener;
  private static String appKey;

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
    if (callback != null) {
      callback.onError(ConnectionErrorCode.NOT_AVAILABLE);
    }
  }

  public void logout() {
  }

  public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
      String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
    Message message = Message.obtain(targetId, content);
    if (callback != null) {
      callback.onAttached(message);
      callback.onError(message, ErrorCode.NOT_AVAILABLE);
    }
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
    NOT_AVAILABLE("RongCloud IM is not available in this build");

    private final String message;

    ErrorCode(String message) {
      this.message = message;
    }

    public String getMessage() {
      return message;
    }
  }
}
