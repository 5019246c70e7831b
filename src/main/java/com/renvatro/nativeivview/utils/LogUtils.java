package com.renvatro.nativeivview.utils;

import android.util.Log;

import com.renvatro.nativeivview.NativeIVConfig;

/**
 * Debug log of the interactive-video views, written only while NativeIVConfig.LOG_ENABLED is on.
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        if (NativeIVConfig.LOG_ENABLED) {
            Log.d(tag, msg);
        }
    }
}
