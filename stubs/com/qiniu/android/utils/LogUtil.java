/*
 * Stand-in for the Qiniu Android SDK's LogUtil (com.qiniu:qiniu-android-sdk, not served here).
 * Only the member the app calls: d(String), a debug log line.
 */
package com.qiniu.android.utils;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    public static void d(String msg) {
        Log.d("Qiniu", String.valueOf(msg));
    }
}
