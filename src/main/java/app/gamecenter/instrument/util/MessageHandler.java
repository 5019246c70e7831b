package app.gamecenter.instrument.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler on the main looper; GameCenterClient overrides handleMessage for results and service replies.
 */
public class MessageHandler extends Handler {
    public MessageHandler() {
        super(Looper.getMainLooper());
    }
}
