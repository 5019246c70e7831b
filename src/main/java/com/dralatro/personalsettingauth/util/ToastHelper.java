package com.dralatro.personalsettingauth.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 显示 Toast；context 为空（如 fragment 已脱离）时不显示
 */
public class ToastHelper {

    private ToastHelper() {
    }

    public static void showToast(Context context, String text, int duration) {
        if (context == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), text, duration).show();
    }
}
