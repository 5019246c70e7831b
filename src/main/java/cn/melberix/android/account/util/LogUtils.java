package cn.melberix.android.account.util;

import android.util.Log;

/**
 * SDK 日志，统一 TAG
 */
public class LogUtils {

    private static final String TAG = "MelbeRixAccount";

    private LogUtils() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }
}
