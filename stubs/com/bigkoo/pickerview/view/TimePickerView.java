// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView), which no registry serves:
// only the members the booking dialog calls. Shows the custom layout in the decor view; no wheels.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    private final ViewGroup decorView;
    private final View contentView;
    private final Calendar date;
    private final OnTimeSelectListener listener;

    public TimePickerView(Context context, ViewGroup decorView, int layoutRes, CustomListener customListener,
                          Calendar date, OnTimeSelectListener listener) {
        this.decorView = decorView;
        this.date = date;
        this.listener = listener;
        this.contentView = layoutRes != 0 ? LayoutInflater.from(context).inflate(layoutRes, decorView, false) : null;
        if (contentView != null && customListener != null) {
            customListener.customLayout(contentView);
        }
    }

    public boolean isShowing() {
        return contentView != null && contentView.getParent() != null;
    }

    public void show(boolean withAnim) {
        if (decorView != null && contentView != null && !isShowing()) {
            decorView.addView(contentView);
        }
    }

    public void dismiss() {
        if (decorView != null && isShowing()) {
            decorView.removeView(contentView);
        }
    }

    public void returnData() {
        if (listener != null) {
            listener.onTimeSelect(date != null ? date.getTime() : new Date(), contentView);
        }
    }
}
