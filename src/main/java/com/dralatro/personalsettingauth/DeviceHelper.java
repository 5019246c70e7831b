/*
 * Device and package checks, plus the setup entry point that stores the application context and
 * starts the session. init is what calls SessionHelper.setSession, so it must run before any
 * session value is used. openAppDetail opens an explicit activity in an app-store package and uses
 * the package-prefix check to decide whether to add an auto-download hint to the request.
 */
package com.dralatro.personalsettingauth;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

public class DeviceHelper {
    public static Context appContext;

    /**
     * Both fields are lower-cased first, so the brand must equal the lower-case name exactly while
     * the model only needs to begin with the prefix, in any letter case.
     */
    public static boolean isBrandDevice() {
        if (Build.BRAND != null) {
            String brand = Build.BRAND.toLowerCase();
            if (!TextUtils.isEmpty(brand) && "dralatro".equals(brand)) {
                return true;
            }
        }
        if (Build.MODEL != null) {
            String model = Build.MODEL.toLowerCase();
            return !TextUtils.isEmpty(model) && model.startsWith("dralatro_");
        }
        return false;
    }

    public static boolean openAppDetail(Context context, String packageName) {
        try {
            Intent intent = new Intent();
            ComponentName cn = new ComponentName("cn.dream.android.appstore",
                        "cn.dream.android.appstore.ui.activity.AppDetailActivity_");
            intent.setComponent(cn);
            // NEW_TASK is required when the context is not an Activity, such as the stored
            // application context; CLEAR_TASK also clears any task the target already has.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("pkg", packageName);
            if (isTrustedPackage(packageName)) {
                intent.putExtra("type", "auto_download");
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void init(Context context, String userToken, String signSecret) {
        if (context != null) {
            // The application context is stored instead of the given one, so the static field
            // never holds an Activity.
            appContext = context.getApplicationContext();
        }
        SessionHelper.setSession(userToken, signSecret);
    }

    public static boolean isTrustedPackage(String packageName) {
        return !TextUtils.isEmpty(packageName) && (packageName.startsWith("com.dralatro")
                || packageName.startsWith("cn.dream")
                || packageName.startsWith("cn.classone")
                || packageName.startsWith("android.dream")
                || packageName.startsWith("com.dream"));
    }

    /**
     * Unlike isBrandDevice, this compares case-sensitively and does not check Build.MODEL for
     * null.
     */
    public static boolean isQSeriesModel() {
        return Build.MODEL.startsWith("Dralatro_Q");
    }


}
