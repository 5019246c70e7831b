// Stand-in for the Tencent X5 (TBS) web SDK, which no registry serves. Only the members the app
// calls. There is no X5 core to load here: the platform web view is used, so initialisation reports
// the view as ready at once.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isSuccess);
    }

    public static void setDownloadWithoutWifi(boolean allow) {
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(true);
        }
    }
}
