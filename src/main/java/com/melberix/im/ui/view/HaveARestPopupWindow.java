/*
 * Wraps a non-focusable PopupWindow that shows a fixed text with a confirm button next to an
 * anchor view. The text is set once in the constructor, and setOnClickListener wires the confirm
 * button. show measures the content, positions it from caller-supplied coordinates and disables
 * the anchor until shortly after the popup closes. The remaining methods forward size, visibility
 * and touch settings to the wrapped window.
 */
package com.melberix.im.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melberix.im.IdRes2;
import com.melberix.im.LayoutRes2;

public class HaveARestPopupWindow {

    private Context context;

    private final PopupWindow haveARestPopupWindow;

    private final View haveARestPopWindowView;

    private final View confirmOpen;

    public HaveARestPopupWindow(Context context, String content) {
        this.context = context;
        haveARestPopWindowView = LayoutInflater.from(context).inflate(LayoutRes2.popup_have_a_rest, null);
        // btn_confirm is looked up once; setOnClickListener does nothing if the layout lacks it.
        confirmOpen = haveARestPopWindowView.findViewById(IdRes2.btn_confirm);
        TextView promptContentTextView = haveARestPopWindowView.findViewById(IdRes2.tv_prompt_content);
        promptContentTextView.setText(content);

        haveARestPopupWindow = new PopupWindow(haveARestPopWindowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        haveARestPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        haveARestPopupWindow.setOutsideTouchable(true);
        haveARestPopupWindow.setTouchable(true);
        haveARestPopupWindow.setFocusable(false);
    }

    /**
     * Returns this so the call can be chained with show.
     */
    public HaveARestPopupWindow setOnClickListener(View.OnClickListener onClickListener) {
        if (confirmOpen != null) {
            confirmOpen.setOnClickListener(onClickListener);
        }
        return this;
    }


    public void dismiss() {
        if (haveARestPopupWindow != null) {
            haveARestPopupWindow.dismiss();
        }
    }

    public View getContentView() {
        return haveARestPopWindowView;
    }

    /**
     * Returns the size from the last measure, which happens in show; before the first show it is
     * 0.
     */
    public int getMeasuredWidth() {
        if (haveARestPopupWindow != null) {
            return haveARestPopupWindow.getContentView().getMeasuredWidth();
        }
        return 0;
    }

    public int getMeasuredheight() {
        if (haveARestPopupWindow != null) {
            return haveARestPopupWindow.getContentView().getMeasuredHeight();
        }
        return 0;
    }

    public boolean isShowing() {
        if (haveARestPopupWindow != null) {
            return haveARestPopupWindow.isShowing();
        }
        return false;
    }

    public void setOutsideTouchable(boolean touchable) {
        if (haveARestPopupWindow != null) {
            haveARestPopupWindow.setOutsideTouchable(touchable);
        }
    }

    public void setTouchable(boolean touchable) {
        if (haveARestPopupWindow != null) {
            haveARestPopupWindow.setTouchable(touchable);
        }
    }

    public HaveARestPopupWindow show(final View anchor, boolean isTeacher, String answer, int selfRightX, int selfRightY) {

        if (anchor != null) {
            // Disabling the anchor keeps it from taking further clicks while the popup shows.
            anchor.setEnabled(false);
            // Set on every show, replacing any earlier dismiss listener.
            haveARestPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    try {
                        // Re-enables the anchor 150 ms after dismissal rather than at once; if
                        // posting throws, the catch re-enables it directly.
                        anchor.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                anchor.setEnabled(true);
                            }
                        }, 150);
                    } catch (Exception e) {
                        if (null != anchor) {
                            anchor.setEnabled(true);
                        }
                    }
                }
            });

            // Measured here, right before positioning, because the x offset needs the content
            // width.
            haveARestPopupWindow.getContentView().measure(0, 0);
            haveARestPopupWindow.setHeight(haveARestPopupWindow.getContentView().getMeasuredHeight());
            haveARestPopupWindow.setWidth(haveARestPopupWindow.getContentView().getMeasuredWidth());

            try {
                // x = selfRightX minus half the popup width minus four fifths of the anchor width
                // (integer division); y = selfRightY minus the anchor height; both count from the
                // anchor's bottom-left. Example: selfRightX 300, popup width 200, anchor 100x40
                // and selfRightY 50 give x = 300 - 100 - 80 = 120 and y = 10.
                haveARestPopupWindow.showAsDropDown(anchor, selfRightX - haveARestPopupWindow.getContentView().getMeasuredWidth() / 2 - anchor.getWidth() / 5 * 4, selfRightY - anchor.getHeight());
            } catch (Exception e) {
                // If showing fails the dismiss listener never runs, so the anchor is re-enabled
                // here instead.
                anchor.setEnabled(true);
            }
        }
        // With a null anchor nothing is shown and this is returned unchanged.
        return this;
    }
}
