package com.renvatro.nativeivview.net.callback;

/**
 * Answer of a speech recognition request: the recognised text, or an error.
 */
public abstract class SpeechRecognitionCallback {
    protected abstract void onFailure(String error);

    protected abstract void onResponse(String response);

    /**
     * Delivers a failure from the network layer.
     */
    public final void fail(String error) {
        onFailure(error);
    }
}
