/*
 * Holds one ToastHandler for the whole process and forwards each message to it unchanged.
 */
package com.melberix.im.helper;

/**
 * Routes toasts to a host-supplied handler. showToast throws RuntimeException if bindHandler was
 * never called.
 */
public class ToastConfig {
    /**
     * Created lazily on the first get() and shared afterwards.
     */
    private static ToastConfig instance;
    private ToastHandler handler;

    private ToastConfig() {

    }

    public static ToastConfig get() {
        if (instance == null) {
            instance = new ToastConfig();
        }
        return instance;
    }

    public void bindHandler(ToastHandler handler) {
        // Replaces any earlier handler; binding null makes showToast throw again.
        this.handler = handler;
    }

    public void showToast(String msg) {
        if (this.handler == null) {
            throw new RuntimeException("IMMessageUploadConfig.get().bindImageLoader设置图片加载器");
        }
        handler.showToast(msg);
    }

    public interface ToastHandler {
        void showToast(String msg);
    }

}
