/*
 * Callback that signals completion and carries no result.
 */
package app.gamecenter.sdk.callback;

/**
 * 无参回调
 */
public interface VoidCallback {

    void onComplete();
}
