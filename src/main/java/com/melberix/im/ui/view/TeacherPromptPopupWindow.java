/*
 * Wraps a non-focusable PopupWindow that shows a text prompt beside an anchor, with a button row
 * for teachers. show sets the text, hides the button row when isTeacher is false, and measures the
 * content. It then places the popup from caller-supplied coordinates and keeps the anchor disabled
 * until shortly after dismissal. setOnClickListener gives both buttons one listener; the other
 * methods forward size, visibility and touch settings to the wrapped window.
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

public class TeacherPromptPopupWindow {

    private Context context;

    private final PopupWindow questionPopupWindow;

    private final View questionWindowView;

    private final TextView promptContentTextView;

    private final View helpMeBtn;

    private final View noHelpBtn;
    private final View btnLayout;

    public TeacherPromptPopupWindow(Context context) {
        this.context = context;
        questionWindowView = LayoutInflater.from(context).inflate(LayoutRes2.popup_teacher_prompt, null);
        helpMeBtn = questionWindowView.findViewById(IdRes2.btn_help_me);
        noHelpBtn = questionWindowView.findViewById(IdRes2.btn_confirm);
        btnLayout = questionWindowView.findViewById(IdRes2.btn_layout);
        promptContentTextView = questionWindowView.findViewById(IdRes2.tv_prompt_content);

        questionPopupWindow = new PopupWindow(questionWindowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        questionPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        questionPopupWindow.setOutsideTouchable(true);
        questionPopupWindow.setTouchable(true);
        questionPopupWindow.setFocusable(false);
    }

    /**
     * The same listener goes to btn_help_me and btn_confirm, so it must tell them apart by the
     * clicked view; a button missing from the layout is skipped.
     */
    public TeacherPromptPopupWindow setOnClickListener(View.OnClickListener onClickListener) {
        if (helpMeBtn != null) {
            helpMeBtn.setOnClickListener(onClickListener);
        }
        if (null != noHelpBtn) {
            noHelpBtn.setOnClickListener(onClickListener);
        }
        return this;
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
     * Returns the size from the last measure in show, so it is 0 before the first show.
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

    public boolean isShowing() {
        if (questionPopupWindow != null) {
            return questionPopupWindow.isShowing();
        }
        return false;
    }

    public void setOutsideTouchable(boolean touchable) {
        if (questionPopupWindow != null) {
            questionPopupWindow.setOutsideTouchable(touchable);
        }
    }

    public void setTouchable(boolean touchable) {
        if (questionPopupWindow != null) {
            questionPopupWindow.setTouchable(touchable);
        }
    }

    public TeacherPromptPopupWindow show(final View anchor, boolean isTeacher, String answer, int selfRightX, int selfRightY) {
        // This only ever hides the row; nothing here makes it visible again, so after one
        // non-teacher show the same instance keeps it hidden.
        if (!isTeacher) {
            btnLayout.setVisibility(View.GONE);
        }

        if (anchor != null) {
            // Disabled while the popup shows so the anchor takes no further clicks.
            anchor.setEnabled(false);
            questionPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    try {
                        // Re-enables the anchor 150 ms after dismissal; if posting throws, it is
                        // re-enabled at once.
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

            // The text is set before measuring so the measured size, and the offsets derived from
            // it, fit this answer.
            promptContentTextView.setText(answer);

            questionPopupWindow.getContentView().measure(0, 0);
            questionPopupWindow.setHeight(questionPopupWindow.getContentView().getMeasuredHeight());
            questionPopupWindow.setWidth(questionPopupWindow.getContentView().getMeasuredWidth());

            try {
                // x = selfRightX minus half the popup width minus four fifths of the anchor width;
                // y = selfRightY minus the anchor height; both count from the anchor's
                // bottom-left. Integer division applies: an anchor width of 104 gives 104/5*4 =
                // 80.
                questionPopupWindow.showAsDropDown(anchor, selfRightX - questionPopupWindow.getContentView().getMeasuredWidth() / 2 - anchor.getWidth() / 5 * 4, selfRightY - anchor.getHeight());
            } catch (Exception e) {
                // A failed show never fires the dismiss listener, so the anchor is re-enabled
                // here.
                anchor.setEnabled(true);
            }
        }

        // A null anchor skips display, but any hiding of the button row above has already
        // happened.
        return this;
    }
}
