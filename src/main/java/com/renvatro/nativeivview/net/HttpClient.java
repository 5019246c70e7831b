package com.renvatro.nativeivview.net;

import com.renvatro.nativeivview.net.callback.SpeechRecognitionCallback;

/**
 * Network access of the interactive-video views. The speech recognition service's address is not
 * part of this code, so a request fails at once.
 */
public class HttpClient {
    private static HttpClient instance;

    public static synchronized HttpClient getInstanse() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public void speechRecognition(String token, String eventId, String filePath, SpeechRecognitionCallback callback) {
        if (callback != null) {
            callback.fail("speech recognition service not available");
        }
    }
}
