package com.melberix.octopus.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * dp conversions and dp-based layout changes. A null context falls back to the system display
 * metrics.
 */
public class DensityUtils {

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static float dpToPx(Context context, float dp) {
        return dp * metrics(context).density;
    }

    /**
     * Margins in dp; does nothing when the view's layout params carry no margins.
     */
    public static void setMargins(View view, int left, int top, int right, int bottom, Context context) {
        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(px(context, left), px(context, top), px(context, right), px(context, bottom));
        view.setLayoutParams(params);
    }

    public static void setPaddingDp(View view, int left, int top, int right, int bottom, Context context) {
        view.setPadding(px(context, left), px(context, top), px(context, right), px(context, bottom));
    }

    /**
     * Width and height in dp.
     */
    public static void setSize(View view, int width, int height, Context context) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = px(context, width);
        params.height = px(context, height);
        view.setLayoutParams(params);
    }

    private static int px(Context context, int dp) {
        return (int) (dp * metrics(context).density + 0.5f);
    }

    private static DisplayMetrics metrics(Context context) {
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }
}
