/*
 * Receives activity lifecycle events from ProxyInstrumentation. Create and destroy arrive only for
 * the task's base activity; the other events arrive for any activity in the app's package.
 */
package app.gamecenter.sdk.instrument.hook;

import android.app.Activity;

/**
 * activity生命周期监听
 */
public interface ActivityLifecycleListener {

    void onActivityCreate(Activity activity);

    void onActivityResume(Activity activity);

    void onActivityStart(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityStop(Activity activity);

    void onActivityDestroy(Activity activity);
}
