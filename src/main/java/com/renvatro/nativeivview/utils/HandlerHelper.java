package com.renvatro.nativeivview.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler on the main thread; subclasses override handleMessage.
 */
public class HandlerHelper extends Handler {

    public HandlerHelper() {
        super(Looper.getMainLooper());
    }
}
