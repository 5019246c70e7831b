/*
 * Non-cancelable dialog themed with ImResIdsTwo.firstTextId that, on API 19 and above, makes its
 * window full screen once created.
 */
package com.melberix.im.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.melberix.im.ImResIdsTwo;

public class OBDDialogP extends Dialog {


    public OBDDialogP(@NonNull Context context) {
        super(context, ImResIdsTwo.firstTextId);
        // Back press and outside touches will not cancel it; it closes only when code dismisses
        // it.
        this.setCancelable(false);
    }

    private void applyCompat() {
        if (Build.VERSION.SDK_INT < 19) {
            return;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyCompat();
    }
}
