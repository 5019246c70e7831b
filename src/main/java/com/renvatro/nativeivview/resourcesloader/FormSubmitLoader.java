package com.renvatro.nativeivview.resourcesloader;

import android.content.Context;

/**
 * Remembers which forms were already submitted, by key.
 */
public class FormSubmitLoader {
    private static final String PREFS = "ivview_form_submit";

    public static boolean isSubmit(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void submit(Context context, String key) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, true).apply();
    }
}
