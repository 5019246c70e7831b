// Stand-in for the Umeng common SDK setup (com.umeng.commonsdk.UMConfigure), which no registry here serves.
// It records nothing; see MobclickAgent.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }

    public static void setProcessEvent(boolean enabled) {
    }
}
