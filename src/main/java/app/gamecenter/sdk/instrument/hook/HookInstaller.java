/*
 * Installs ProxyInstrumentation by reflection over framework fields. It replaces the
 * Instrumentation held by the process-wide ActivityThread and, when the given Context is an
 * Activity, the one stored in that activity. Each new proxy wraps the object it replaces, so the
 * original behaviour can still be forwarded. install hooks the thread first and then the activity.
 * Each step catches and logs its own failure, so one can succeed while the other fails, and
 * calling install twice wraps one proxy inside another.
 */
package app.gamecenter.sdk.instrument.hook;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * hook功能处理类
 */
public final class HookInstaller {

    public static void install(Context activity, ActivityLifecycleListener listener) {
        Log.d("GameCenterSDK", "HookUtil::init start.");
        hookActivityThread(activity, listener);
        hookActivityInstrumentation(activity, listener);
        Log.d("GameCenterSDK", "HookUtil::init end.");
    }

    /**
     * Skipped for non-Activity contexts; an existing Activity keeps its own Instrumentation
     * reference, separate from the thread's.
     */
    private static void hookActivityInstrumentation(Context activity, ActivityLifecycleListener listener) {
        try {
            if (activity instanceof Activity) {
                Class clazz = Class.forName("android.app.Activity");
                Field mInstrumentationField = clazz.getDeclaredField("mInstrumentation");
                mInstrumentationField.setAccessible(true);
                Object mInstrumentationObj = mInstrumentationField.get(activity);
                mInstrumentationField.set(activity, new ProxyInstrumentation(activity,
                        (Instrumentation) mInstrumentationObj, listener));
            }
        } catch (Exception e) {
            Log.d("GameCenterSDK", "HookUtil::init failed ex = " + e.getMessage());
            e.printStackTrace();
        }
    }

    private static void hookActivityThread(Context context,
                                           ActivityLifecycleListener callback) {
        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThreadMethod = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThreadMethod.setAccessible(true);
            // currentActivityThread is static, so it is invoked with a null receiver.
            Object activityThreadObject = currentActivityThreadMethod.invoke(null);
            Field mInstrumentationField = clazz.getDeclaredField("mInstrumentation");
            mInstrumentationField.setAccessible(true);
            Object mInstrumentationObj = mInstrumentationField.get(activityThreadObject);
            mInstrumentationField.set(activityThreadObject, new ProxyInstrumentation(context,
                    (Instrumentation) mInstrumentationObj, callback));
        } catch (Exception e) {
            Log.d("GameCenterSDK", "HookUtil::init failed ex = " + e.getMessage());
            e.printStackTrace();
        }
    }
}
