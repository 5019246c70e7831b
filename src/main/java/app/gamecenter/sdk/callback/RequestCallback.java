/*
 * Result of an SDK request: a message on success, or a message with a status code on failure.
 */
package app.gamecenter.sdk.callback;

/**
 * 请求回调
 */
public interface RequestCallback {

    void onSuccess(String message);

    void onFailure(String message, int statusCode);

}
