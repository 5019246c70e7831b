/*
 * Collects permissions, a config and a result listener for one activity, then hands them to a
 * FanPermissionFragment to request. Callers chain create, addPermission and setListener, and call
 * buildConfig to create a config bound to this builder. They finish with start, which passes
 * whatever config field is set at that moment. getAppName separately resolves the app's label for
 * display.
 */
package com.cretin.tools.fanpermission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class FanPermissionBuilder {
    private Activity activity;
    private List<String> permissions = new ArrayList<>();
    private FanPermissionConfig config;
    private PermissionCheckListener listener;

    private FanPermissionBuilder(Activity activity) {
        this.activity = activity;
    }

    public static FanPermissionBuilder create(Activity activity) {
        return new FanPermissionBuilder(activity);
    }

    /**
     * 添加一个权限
     */
    public FanPermissionBuilder addPermission(String permission) {
        // Duplicates are skipped, so each permission is requested once and the list keeps
        // first-insertion order.
        if (!permissions.contains(permission)) {
            permissions.add(permission);
        }
        return this;
    }

    public FanPermissionConfig buildConfig() {
        config = new FanPermissionConfig(this);
        return config;
    }

    /**
     * 设置权限申请结果回调
     */
    public FanPermissionBuilder setListener(PermissionCheckListener listener) {
        this.listener = listener;
        return this;
    }


    public void start() {
        // The list is copied to an array in insertion order; the config is the one from the latest
        // buildConfig call, or null if it was never called.
        FanPermissionFragment fragment = FanPermissionFragment.newInstance(permissions.toArray(new String[permissions.size()]), config);
        fragment.setPermissionCheckListener(listener).start(activity);
    }

    /**
     * Returns the fallback label when the package lookup throws NameNotFoundException or the
     * application label has no resource id.
     */
    public static String getAppName(Context context) {
        String appName = "本应用";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            if (labelRes != 0) {
                appName = context.getResources().getString(labelRes);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }
}
