/*
 * Process-wide holder that routes chat operations (sending a message, querying messages, reading
 * request parameters and showing a toast) to one host-supplied MessageUploader. Each of the four
 * methods throws RuntimeException until bindUploader has been called, then delegates with its
 * arguments unchanged. Replies arrive through QuadStringListener or MessageCallback whenever the
 * uploader calls them.
 */
package com.melberix.im.helper;

import com.melberix.im.model.IMBaseMessage;
import com.melberix.im.listener.QuadStringListener;

import java.util.List;
import java.util.Map;

public class MessageUploadConfig {
    private static MessageUploadConfig instance;
    private MessageUploader uploader;

    private MessageUploadConfig() {

    }

    public static MessageUploadConfig get() {
        if (instance == null) {
            instance = new MessageUploadConfig();
        }
        return instance;
    }

    public void bindUploader(MessageUploader imageUploader) {
        // Replaces any earlier uploader; binding null makes every method throw again.
        this.uploader = imageUploader;
    }

    public void sendMessage(String sessionId, String content, String messageType, QuadStringListener listener) {
        if (this.uploader == null) {
            throw new RuntimeException("IMMessageUploadConfig.get().bindIMMessageUploader()设置配置器");
        }
        uploader.sendMessage(sessionId, content, messageType, listener);
    }
    public Map<String, Object> getParams() {
        if (this.uploader == null) {
            throw new RuntimeException("IMMessageUploadConfig.get().bindIMMessageUploader()设置配置器");
        }
        // Returns whatever map the uploader gives back; no copy is made here.
        return uploader.getParams();
    }
    public void queryMessages(MessageCallback listener) {
        if (this.uploader == null) {
            throw new RuntimeException("IMMessageUploadConfig.get().bindIMMessageUploader()设置配置器");
        }
        uploader.queryMessages(listener);
    }
    public void showToast(String msg) {
        if (this.uploader == null) {
            throw new RuntimeException("IMMessageUploadConfig.get().bindIMMessageUploader()设置配置器");
        }
        uploader.showToast(msg);
    }

    public interface MessageUploader {
        void sendMessage(String sessionId, String content, String messageType, QuadStringListener listener);
        void queryMessages(MessageCallback listener);
        Map<String, Object> getParams();
        void showToast(String msg);
    }

    public interface MessageCallback {
        /**
         * Receives the queried messages as one list.
         */
        void onMessages(List<IMBaseMessage> datas);
    }

}
