// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), which no registry here serves.
// There is no Umeng service behind it: events and page resumes/pauses are accepted and dropped.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    public enum PageMode {
        AUTO
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
    }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
