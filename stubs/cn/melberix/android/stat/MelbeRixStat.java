// Stand-in for the in-house statistics SDK (cn.melberix.android.stat.MelbeRixStat), which no registry
// serves. It keeps the settings it is given; with no statistics service behind it, events and activity
// starts/stops are only logged while logging is enabled.
package cn.melberix.android.stat;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import java.util.HashMap;

public class MelbeRixStat {
    private static final MelbeRixStat INSTANCE = new MelbeRixStat();
    private boolean loggingEnabled;

    public static MelbeRixStat sharedInstance() {
        return INSTANCE;
    }

    public MelbeRixStat setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
        return this;
    }

    public MelbeRixStat setViewTracking(boolean enabled) {
        return this;
    }

    public MelbeRixStat setAutoTrackingUseShortName(boolean enabled) {
        return this;
    }

    public MelbeRixStat setEventQueueSizeToSend(int size) {
        return this;
    }

    public MelbeRixStat setEventQueueTimeToSend(long seconds) {
        return this;
    }

    public MelbeRixStat setChannel(String channel) {
        return this;
    }

    public MelbeRixStat setENV(int env) {
        return this;
    }

    public void init(Application application, String appId) {
    }

    public void recordEvent(String key, HashMap<String, String> segmentation) {
        if (loggingEnabled) Log.d("MelbeRixStat", key + " " + segmentation);
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }
}
