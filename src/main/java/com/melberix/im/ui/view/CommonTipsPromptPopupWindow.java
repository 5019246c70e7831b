/*
 * Shows a non-focusable bubble popup with a text message and an optional button row near an anchor
 * view. show fills in the text, measures the content to size the popup and positions it from
 * caller coordinates. setOnClickListener routes both buttons to one listener, and dismiss closes
 * the popup.
 */
package com.melberix.im.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.melberix.im.IdRes2;
import com.melberix.im.LayoutRes2;

/**
 * 通用的气泡提示
 */
public class CommonTipsPromptPopupWindow {
    private final View btnLayout;
    private final TextView promptContentTextView;
    private Context context;
    private PopupWindow questionPopupWindow;
    private View questionWindowView;
    private View helpMeBtn;
    private View noHelpBtn;

    public CommonTipsPromptPopupWindow(Context context) {
        this.context = context;
        questionWindowView = LayoutInflater.from(context).inflate(LayoutRes2.commonTipsPopup, null);
        helpMeBtn = questionWindowView.findViewById(IdRes2.helpMe);
        noHelpBtn = questionWindowView.findViewById(IdRes2.noHelp);
        btnLayout = questionWindowView.findViewById(IdRes2.buttonLayout);
        promptContentTextView = (TextView) questionWindowView.findViewById(IdRes2.promptContent);
        // Created unfocusable at wrap-content size; show later replaces that size with the
        // measured one. Outside touches are enabled, so with the background set, a touch outside
        // closes the bubble.
        questionPopupWindow = new PopupWindow(questionWindowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        questionPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        questionPopupWindow.setOutsideTouchable(true);
        questionPopupWindow.setTouchable(true);
        questionPopupWindow.setFocusable(false);
    }


    public void dismiss() {
        if (questionPopupWindow != null) {
            questionPopupWindow.dismiss();
        }
    }

    public View getContentView() {
        return questionWindowView;
    }

    /**
     * Returns the content's last measured width, which is 0 until it has been measured, for
     * example by show.
     */
    public int getMeasuredWidth() {
        if (questionPopupWindow != null) {
            return questionPopupWindow.getContentView().getMeasuredWidth();
        }
        return 0;
    }

    public int getMeasuredheight() {
        if (questionPopupWindow != null) {
            return questionPopupWindow.getContentView().getMeasuredHeight();
        }
        return 0;
    }

    public CommonTipsPromptPopupWindow setOnClickListener(View.OnClickListener listener) {
        if (helpMeBtn != null) {
            helpMeBtn.setOnClickListener(listener);
        }
        if (noHelpBtn != null) {
            noHelpBtn.setOnClickListener(listener);
        }
        return this;
    }


    public void setOutsideTouchable(boolean outsideTouchable) {
        if (questionPopupWindow != null) {
            questionPopupWindow.setOutsideTouchable(outsideTouchable);
        }
    }

    public void setTouchable(boolean touchable) {
        if (questionPopupWindow != null) {
            questionPopupWindow.setTouchable(touchable);
        }
    }

    public CommonTipsPromptPopupWindow show(View camera, boolean showBtns, String content, int X, int Y) {
        // Passing false hides the button row; passing true does not make it visible again, so once
        // hidden the row stays hidden on later calls to this instance.
        if (!showBtns) {
            btnLayout.setVisibility(View.GONE);
        }
        promptContentTextView.setText(content);

        // Measuring with spec 0 (unspecified) gives the content its natural size, which then
        // becomes the popup's size.
        questionPopupWindow.getContentView().measure(0, 0);
        questionPopupWindow.setHeight(questionPopupWindow.getContentView().getMeasuredHeight());
        questionPopupWindow.setWidth(questionPopupWindow.getContentView().getMeasuredWidth());
        // The x offset centres the bubble on X, shifts it left by four fifths of the anchor width
        // (integer division) and right by 20 dp; Y is counted from the anchor's top. With X 100,
        // content 200 px wide, an anchor 52 px wide and density 1: 100 - 100 - 40 + 20 = -20.
        questionPopupWindow.showAsDropDown(camera, X - questionPopupWindow.getContentView().getMeasuredWidth() / 2 - camera.getWidth() / 5 * 4 + SizeUtils.dp2px(20.0F), Y - camera.getHeight());
        return this;
    }

}
