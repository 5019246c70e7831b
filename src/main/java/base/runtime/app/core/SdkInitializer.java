package base.runtime.app.core;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

/**
 * Start-up of the runtime the in-house SDKs share: the utilities they reach the application through.
 */
public final class SdkInitializer {
    private static final SdkInitializer INSTANCE = new SdkInitializer();

    private SdkInitializer() {
    }

    public static SdkInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Application application, boolean debug) {
        if (application != null) {
            Utils.init(application);
        }
    }
}
