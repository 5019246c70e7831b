/*
 * Short toasts are shown in two ways. showToast replaces the previous custom toast with a new one
 * that plays a sound and uses a custom layout 48dp below the top, and the shared static field
 * keeps at most one such toast alive. showToastAsync posts a plain system toast to the UI thread
 * instead. showToast builds and shows the Toast directly, so it must be called on the main thread.
 */
package com.melberix.octopus.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.melberix.im.SoundEffects;
import com.melberix.octopus.R;

public class ToastUtils {
    private static Toast toast;

    /**
     * 强制立即弹出
     */
    public static void showToast(String message) {
        // The previous toast is cancelled even when the new message is empty, so an empty message
        // just hides the current toast.
        if (toast != null) {
            toast.cancel();
        }
        if (!TextUtils.isEmpty(message)) {
            SoundEffects.INSTANCE.playPositionToast(null);
            View view = View.inflate(Utils.getApp(), R.layout.layout_toast, null);
            ((TextView) view.findViewById(R.id.tv_content)).setText(message);
            toast = new Toast(Utils.getApp());
            toast.setGravity(Gravity.TOP, 0, SizeUtils.dp2px(48.0F));
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * 异步弹出
     */
    public static void showToastAsync(String message) {
        if (!TextUtils.isEmpty(message)) {
            // The async path neither cancels the static toast nor plays the sound, and an empty
            // message posts nothing.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                @SuppressLint("ShowToast")
                public void run() {
                    Toast.makeText(Utils.getApp(), message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
