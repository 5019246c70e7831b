package com.melberix.octopus.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;

public class ResourceUtils {

    /**
     * Prefers the resources of the activity from ActivityUtils.getTopActivity() when it is non-null, so its current
     * configuration applies. Otherwise it falls back to getAppContext().
     */
    public static Resources getResources() {
        Activity currentActivity = ActivityUtils.getTopActivity();
        if (currentActivity != null) {
            return currentActivity.getResources();
        }
        return getAppContext().getResources();
    }

    public static String getString(@StringRes int rsId) {
        return getResources().getString(rsId);
    }

    public static float getDimension(@DimenRes int rsId) {
        return getResources().getDimension(rsId);
    }

    public static Drawable getDrawable(@DrawableRes int rsId) {
        return getResources().getDrawable(rsId);
    }

    @ColorInt
    public static int getColor(@ColorRes int rsId) {
        // Always resolves against getAppContext(), never the activity branch of getResources().
        return ContextCompat.getColor(getAppContext(), rsId);
    }

    @NonNull
    private static Context getAppContext() {
        return Utils.getApp();
    }
}
