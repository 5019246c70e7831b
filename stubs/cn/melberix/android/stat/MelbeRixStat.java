// Stand-in for the in-house statistics SDK (cn.melberix.android.stat.MelbeRixStat), which no registry
// serves. It keeps the settings it is given; with no statistics service behind it, events are kept in
// memory (recordedEvents(), for tests) and logged while logging is enabled; activity starts/stops are dropped.
package cn.melberix.android.stat;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MelbeRixStat {
    private static final MelbeRixStat INSTANCE = new MelbeRixStat();
    private boolean loggingEnabled;
    private final List<Map.Entry<String, HashMap<String, String>>> recorded = new ArrayList<>();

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

    public synchronized List<Map.Entry<String, HashMap<String, String>>> recordedEvents() {
        return new ArrayList<>(recorded);
    }

    public void recordEvent(String key, HashMap<String, String> segmentation) {
        synchronized (this) {
            recorded.add(new AbstractMap.SimpleEntry<>(key, new HashMap<>(segmentation)));
        }
        if (loggingEnabled) Log.d("MelbeRixStat", key + " " + segmentation);
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }
}
