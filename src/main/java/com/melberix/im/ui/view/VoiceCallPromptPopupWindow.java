/*
 * Shows a full-window prompt over the bottom of an activity's window, with a text line and an
 * optional row of reject and accept buttons. The constructor inflates the layout and configures
 * the popup once. Callers then attach one click listener that both buttons share, call show, and
 * call dismiss later. The context passed to the constructor must be an Activity, because show
 * casts it to reach the window's decor view.
 */
package com.melberix.im.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melberix.im.IdRes2;
import com.melberix.im.LayoutRes2;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

public class VoiceCallPromptPopupWindow {

    private final View rejectBtn;
    private final View acceptBtn;
    private final View btnLayout;
    private final TextView promptContentTextView;
    private final PopupWindow questionPopupWindow;
    private Context context;

    public VoiceCallPromptPopupWindow(Context context) {
        this.context = context;
        View popupView = LayoutInflater.from(context).inflate(LayoutRes2.voice_call_prompt_popup, null);
        rejectBtn = popupView.findViewById(IdRes2.btn_reject);
        acceptBtn = popupView.findViewById(IdRes2.btn_accept);
        btnLayout = popupView.findViewById(IdRes2.btn_layout);
        promptContentTextView = popupView.findViewById(IdRes2.prompt_content);

        // With MATCH_PARENT width and height and a transparent background, the popup covers the
        // whole window. It takes touches but not focus, and outside touches do not close it, so it
        // closes only through dismiss.
        questionPopupWindow = new PopupWindow(popupView);
        questionPopupWindow.setClippingEnabled(false);
        questionPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        questionPopupWindow.setOutsideTouchable(false);
        questionPopupWindow.setWidth(MATCH_PARENT);
        questionPopupWindow.setHeight(MATCH_PARENT);
        questionPopupWindow.setTouchable(true);
        questionPopupWindow.setFocusable(false);

    }

    /**
     * The isShowing check makes dismiss on a hidden popup a no-op.
     */
    public void dismiss() {
        if (questionPopupWindow.isShowing()) {
            questionPopupWindow.dismiss();
        }
    }

    /**
     * Both buttons get the same listener, so it must tell them apart by the clicked view. Returns
     * this for chaining.
     */
    public VoiceCallPromptPopupWindow setOnClickListener(View.OnClickListener listener) {
        rejectBtn.setOnClickListener(listener);
        acceptBtn.setOnClickListener(listener);
        return this;
    }

    /**
     * Only a false flag changes the button row's visibility, to GONE. A later call with true on
     * the same instance leaves the row as it was.
     */
    public VoiceCallPromptPopupWindow show(View anchor, boolean showBtnLayout, String promptContent) {
        if (!showBtnLayout) {
            btnLayout.setVisibility(View.GONE);
        }
        promptContentTextView.setText(promptContent);
        questionPopupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, -1, -1);
        return this;
    }
}
