/*
 * Stands in for the framework Instrumentation, so activity creation and lifecycle calls pass
 * through it. Lifecycle calls run the default work through super first and then report to the
 * listener. Only activities whose package matches the application context are reported, and create
 * and destroy only when the activity is the base of the top running task. Same-package activities
 * are also tracked in a static list used by finishGameActivities. newActivity and
 * callActivityOnNewIntent first check intents aimed at the launcher component for a launch-source
 * flag, then forward to the wrapped instrumentation rather than super. Two logging flags are
 * switched on by marker files on external storage.
 */
package app.gamecenter.sdk.instrument.hook;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import plugin.host.PluginLog;

/**
 * 代理instrument
 */
public final class ProxyInstrumentation extends Instrumentation {
    /**
     * Static, so all proxies share one value; it is written only when an intent targets the
     * launcher component.
     */
    private static boolean startFromOgc;
    /**
     * Static and public: create adds same-package activities, while destroy and
     * finishGameActivities remove them.
     */
    public static List<Activity> activities = new ArrayList<>();
    private final ActivityLifecycleListener listener;
    private Context baseContext;
    private Context appContext;
    private Instrumentation baseInstrumentation;
    /**
     * Class name of the top running task's base activity, refreshed before each create or destroy
     * check; it is null when no task is found.
     */
    private String baseActivityName;
    /**
     * Resolved lazily in obtainStartInfo; it stays null if the app has no launch intent, so the
     * lookup repeats on every call.
     */
    private ComponentName mainComponent;
    /**
     * Both debug flags are static, set to true only by checkDebugFiles, and never reset.
     */
    private static boolean superKeyDebug = false;
    private static boolean tempKeyDebug = false;

    public ProxyInstrumentation(Context base,
                                Instrumentation baseInstrumentation,
                                ActivityLifecycleListener callback) {

        this.baseContext = base;
        this.baseInstrumentation = baseInstrumentation;
        // Runs on every construction, so a marker file added later takes effect when the next
        // proxy is built.
        checkDebugFiles();
        this.listener = callback;
        // appContext must be set before updateBaseActivityName, which reads the activity service
        // through it.
        appContext = base.getApplicationContext();
        updateBaseActivityName(appContext);
    }

    /**
     * finish所有activity
     */
    public static void finishGameActivities() {
        try {
            // Iterates over a copy, so removing entries during the loop does not throw
            // ConcurrentModificationException. Activities already finishing stay in the list until
            // their destroy callback removes them.
            for (Activity activity : new ArrayList<Activity>(activities)) {
                if (!activity.isFinishing()) {
                    activities.remove(activity);
                    Log.d("GameCenterSDK", "ProxyInstrumentationImp::finishGameActivities, activity = " +
                            activity.getLocalClassName());
                    activity.finish();
                }
            }
        } catch (Exception ex) {
            // Any failure while finishing ends the process.
            System.exit(0);
        }
    }

    /**
     * The name is cleared first, so finding no task, no service or no base activity leaves it
     * null.
     */
    private void updateBaseActivityName(Context context) {
        baseActivityName = null;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        if (am != null) {
            // Only the most recent task is requested; its base activity becomes the reference for
            // isBaseActivity.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && tasks.size() > 0) {
                ActivityManager.RunningTaskInfo rti = tasks.get(0);
                if (rti != null) {
                    ComponentName cn = rti.baseActivity;
                    if (cn != null) {
                        baseActivityName = cn.getClassName();
                    }
                }
            }
        }
    }

    @TargetApi(3)
    private ComponentName getLaunchComponent(Context context) {
        Intent localIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (localIntent != null) {
            return localIntent.getComponent();
        }

        return null;
    }

    private boolean isBaseActivity(Activity activity) {
        String activityName = activity.getComponentName().getClassName();
        if (TextUtils.equals(activityName, baseActivityName)) {
            return true;
        }
        return false;
    }

    private boolean isSamePackage(Activity activity, Context context) {
        String pkgActivity = activity.getPackageName();
        String pkgApplication = context.getPackageName();
        if (TextUtils.equals(pkgActivity, pkgApplication)) {
            return true;
        }
        return false;
    }

    private boolean isAppActivity(Activity activity, Context context) {
        if (isSamePackage(activity, context)) {
            return true;
        }
        return false;
    }

    /**
     * Only an intent whose component equals the launcher component is examined; every other intent
     * is only logged.
     */
    private void obtainStartInfo(Context context, Intent intent) {
        if (mainComponent == null) {
            mainComponent = getLaunchComponent(context);
            PluginLog.logDebug("ProxyInstrumentationImpl", "obtainStartInfo cnMain = " +
                    mainComponent);
        }

        PluginLog.logDebug("ProxyInstrumentationImpl", "obtainStartInfo intent.getComponent() = " +
                intent.getComponent());
        if (mainComponent != null && mainComponent.equals(intent.getComponent())) {
            Bundle bundle = null;
            try {
                bundle = intent.getExtras();
                // An absent extra gives false. The try keeps a failure while reading extras from
                // stopping the launch.
                startFromOgc = intent.getBooleanExtra("key_launch_from_ogc", false);
                PluginLog.logDebug("ProxyInstrumentationImpl", "obtainStartInfo startFromOgc = " +
                        startFromOgc);
            } catch (Exception ex) {
                PluginLog.logDebug("ProxyInstrumentationImpl", "obtainStartInfo exception = " +
                        ex.getMessage());
            }

            // The bundle saved before the read is put back only when the intent now reports no
            // extras or an empty set.
            if (bundle != null && (intent.getExtras() == null || intent.getExtras().size() == 0)) {
                intent.putExtras(bundle);
            }
        }
    }


    /**
     * Each flag depends only on whether its marker file exists at the external storage root. Any
     * exception, such as no storage access, leaves both flags as they were.
     */
    private static void checkDebugFiles() {
        try {
            String sdRoot = Environment.getExternalStorageDirectory().getPath();
            File superKeyDebugFile = new File(sdRoot + File.separator + "super_key_debug");
            if (superKeyDebugFile.exists()) {
                superKeyDebug = true;
            }

            File tempKeyDebugFile = new File(sdRoot + File.separator + "temp_key_file");
            if (tempKeyDebugFile.exists()) {
                tempKeyDebug = true;
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        // super runs the activity's onCreate first, so the listener sees a fully created activity.
        super.callActivityOnCreate(activity, icicle);

        if (isSamePackage(activity, appContext)) {
            activities.add(activity);
            // The base name is refreshed before the check, so the first activity of a new task is
            // matched as its base.
            updateBaseActivityName(appContext);
            if (isBaseActivity(activity)) {
                listener.onActivityCreate(activity);
                if (superKeyDebug) {
                    Log.d("GameCenterSDK", "ProxyInstrumentationImp::callActivityOnCreate, activity = " +
                            activity.getLocalClassName());
                }
            }
        }
    }

    @Override
    public void callActivityOnDestroy(Activity activity) {
        super.callActivityOnDestroy(activity);
        // Removal does not depend on package, so every destroyed activity leaves the list.
        activities.remove(activity);

        if (isSamePackage(activity, appContext)) {
            updateBaseActivityName(appContext);
            if (isBaseActivity(activity)) {
                listener.onActivityDestroy(activity);
                if (superKeyDebug) {
                    Log.d("GameCenterSDK", "ProxyInstrumentationImp::callActivityOnDestroy, activity = " +
                            activity.getLocalClassName());
                }
            }
        }
    }

    @Override
    public void callActivityOnNewIntent(Activity activity, Intent intent) {
        PluginLog.logDebug("ProxyInstrumentationImpl", "callActivityOnNewIntent intent = " +
                intent);

        // The launch flag is read before the activity receives the new intent.
        obtainStartInfo(activity, intent);
        // Forwarded to the wrapped instrumentation, unlike the lifecycle methods, which call
        // super.
        baseInstrumentation.callActivityOnNewIntent(activity, intent);
    }

    @Override
    public void callActivityOnPause(Activity activity) {
        super.callActivityOnPause(activity);

        if (tempKeyDebug) {
            Log.d("GameCenterSDK", "ProxyInstrumentationImp::" +
                    "callActivityOnPause, " +
                    "activity pkg= " + activity.getPackageName() + ", " +
                    "application pkg = " + appContext.getPackageName());
        }

        // Pause, resume, start and stop are reported for every same-package activity, with no
        // base-activity filter.
        if (isAppActivity(activity, appContext)) {
            listener.onActivityPause(activity);
            if (superKeyDebug) {
                Log.d("GameCenterSDK", "ProxyInstrumentationImp::callActivityOnPause, activity = " +
                        activity.getLocalClassName());
            }
        }
    }

    @Override
    public void callActivityOnResume(Activity activity) {
        super.callActivityOnResume(activity);

        if (tempKeyDebug) {
            Log.d("GameCenterSDK", "ProxyInstrumentationImp::" +
                    "callActivityOnResume, " +
                    "activity pkg= " + activity.getPackageName() + ", " +
                    "application pkg = " + appContext.getPackageName());
        }

        if (isAppActivity(activity, appContext)) {
            listener.onActivityResume(activity);
            if (superKeyDebug) {
                Log.d("GameCenterSDK", "ProxyInstrumentationImp::callActivityOnResume, activity = " +
                        activity.getLocalClassName());
            }
        }
    }

    @Override
    public void callActivityOnStart(Activity activity) {
        super.callActivityOnStart(activity);

        if (isAppActivity(activity, appContext)) {
            listener.onActivityStart(activity);
            if (superKeyDebug) {
                Log.d("GameCenterSDK", "ProxyInstrumentationImp::callActivityOnStart, activity = " +
                        activity.getLocalClassName());
            }
        }
    }

    @Override
    public void callActivityOnStop(Activity activity) {
        super.callActivityOnStop(activity);

        if (isAppActivity(activity, appContext)) {
            listener.onActivityStop(activity);
            if (superKeyDebug) {
                Log.d("GameCenterSDK", "ProxyInstrumentationImp::callActivityOnStop, activity = " +
                        activity.getLocalClassName());
            }
        }
    }

    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {

        PluginLog.logDebug("ProxyInstrumentationImpl", "newActivity intent = " +
                intent);

        // Uses the context given at install to find the launcher component, because no activity
        // exists yet.
        obtainStartInfo(baseContext, intent);
        // Creating the activity is left to the wrapped instrumentation.
        return baseInstrumentation.newActivity(cl, className, intent);
    }
}
