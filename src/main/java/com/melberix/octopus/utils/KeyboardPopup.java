/*
 * An invisible popup measures the soft keyboard height. The popup is zero pixels wide and full
 * height and uses adjust-resize, so its window shrinks when the keyboard appears. On every layout
 * pass, a global layout listener compares the display's real height with the bottom of the popup's
 * visible frame. Differences at or below the navigation bar height are reported as 0, and larger
 * ones are reported with the current orientation to the registered listener. show needs the
 * content view to have a window token, and release clears the listener before dismissing.
 */
package com.melberix.octopus.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.melberix.octopus.R;

public class KeyboardPopup extends PopupWindow {
    private Activity activity;
    private View contentView;
    private View parentView;
    private KeyboardHeightListener listener;
    private int landscapeKeyboardHeight;
    private int portraitKeyboardHeight;

    public KeyboardPopup(Activity activity) {
        super(activity);
        this.activity = activity;
        // Inflated without a root, so the popup's size comes only from setWidth and setHeight
        // below.
        contentView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.creative_activity_keyboard_pop, null,
                        false);
        setContentView(contentView);
        // Adjust-resize lets the popup's window shrink above the keyboard, which is what moves the
        // visible frame's bottom edge.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // INPUT_METHOD_NEEDED makes the popup's window be laid out together with the input method,
        // so its frame reflects the keyboard.
        setInputMethodMode(INPUT_METHOD_NEEDED);
        parentView = activity.findViewById(android.R.id.content);
        // Zero width keeps the popup invisible while MATCH_PARENT height lets it span the full
        // screen height.
        setWidth(0);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // onGlobalListener is a field initializer, which Java runs before this constructor body,
        // so it is already non-null here.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalListener);
    }

    private ViewTreeObserver.OnGlobalLayoutListener onGlobalListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (contentView != null) {
                updateKeyboardHeight();
            }

        }
    };

    private int getNavigationBarHeight() {
        Resources resources = Resources.getSystem();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // Falls back to 200 pixels when the system has no navigation_bar_height resource.
        int height = 200;
        if (resourceId != 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    /**
     * 获取当前屏幕方向
     *
     * @return Configuration.orientation：1 表示竖屏，2 表示横屏
     */
    private int getOrientation() {
        Configuration cf = activity.getResources().getConfiguration(); //获取设置的配置信息
       return cf.orientation;
    }

    /**
     * 更新键盘高度，并且 分为横屏和竖屏高度
     */
    private void updateKeyboardHeight() {

        Point point = new Point();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getRealSize(point);

        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        int orientation = getOrientation();
        // Example: a real height of 2400 and a visible bottom of 1500 give 900, reported as the
        // keyboard height; a bottom of 2280 with a 120-pixel bar gives 120, which is reported as
        // 0.
        int keyboardHeight = point.y - r.bottom;
        // The threshold keeps the navigation bar's own gap from being mistaken for a keyboard.
        if (keyboardHeight <= getNavigationBarHeight()) { //没有键盘弹起来
            notifyListener(0, orientation);
        } else {
            // Orientation 1 is portrait; the measured height is stored in the field for that
            // orientation before notifying.
            if (orientation == 1) { //竖屏的
                portraitKeyboardHeight = keyboardHeight;
                notifyListener(keyboardHeight, orientation);
            } else {// 其余方向都算横屏
                landscapeKeyboardHeight = keyboardHeight;
                notifyListener(keyboardHeight, orientation);
            }
        }
    }

    /**
     * Quietly drops the report when no listener is set, which is also the case after release.
     */
    private void notifyListener(int keyboardHeight, int orientation) {
        if (listener != null) {
            listener.onKeyboardChanged(keyboardHeight, orientation);
        }
    }

    /**
     * 释放空间
     */
    public void release() {
        listener = null;
        this.dismiss();
    }

    /**
     * 键盘显示状态监听
     */
    public void setListener(KeyboardHeightListener l) {
        this.listener = l;
    }

    /**
     * 显示键盘视图
     */
    public void show() {
        // Does nothing if the popup is already showing or the content view isn't attached yet, so
        // an early call has to be repeated later.
        if (!isShowing()) {
            if (parentView.getWindowToken() != null) {
                // A transparent background is set before showing, so the full-height popup draws
                // nothing over the activity.
                setBackgroundDrawable(new ColorDrawable(0));
                showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
            }
        }
    }
}
