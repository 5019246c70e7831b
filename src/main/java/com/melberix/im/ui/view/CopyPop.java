/*
 * Shows a copy bubble over an anchor view; tapping it copies text to the clipboard and confirms
 * with a toast. The text is the content given to the constructor or, if that is empty, the trimmed
 * text of a TextView anchor. Callers set background highlighting, shadow color and a dismiss
 * listener through chained setters, then call showGuide. Each show builds a new popup around the
 * same inflated content view.
 */
package com.melberix.im.ui.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.melberix.im.ImResIdsTwo;
import com.melberix.im.LayoutRes2;
import com.melberix.im.StringRes2;
import com.melberix.im.helper.ToastConfig;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;

public class CopyPop {
    private Context mContext;
    private View mContentView;
    private boolean mChangeBg;
    private String mContent;
    private int mShadowColor;
    private DismissListener dismissListener;
    private Drawable mBackground;

    private void initView() {
        mContentView = LayoutInflater.from(mContext).inflate(LayoutRes2.copyPopup, null);
        // Consumes the back key while the content view has focus, so it is not passed on.
        mContentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 构造方法
     *
     * @param mContext 上下文
     * @param content  复制的内容
     */
    public CopyPop(Context mContext, String content) {
        this.mContext = mContext;
        mContent = content;
        initView();
    }

    public CopyPop(Context mContext) {
        this.mContext = mContext;
        initView();
    }


    private void show(View anchor) {
        // The anchor's background is saved here and put back on dismiss. A shadow color of 0
        // counts as unset and uses the fixed default, so a fully transparent highlight cannot be
        // chosen.
        if (mChangeBg) {
            mBackground = anchor.getBackground();
            if (mShadowColor == 0) {
                anchor.setBackgroundColor(Color.parseColor("#c9c9c9"));
            } else {
                anchor.setBackgroundColor(mShadowColor);
            }
        }
        CustomQMUIPopup popup = new CustomQMUIPopup(new ContextThemeWrapper(mContext, ImResIdsTwo.thirdTextId), 1);
        popup.view(mContentView);
        popup.animStyle(3);
        // This replaces the direction passed to the CustomQMUIPopup constructor.
        popup.preferredDirection(0);
        // The click listener is reassigned on each show so that it captures this call's popup and
        // anchor.
        mContentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup closes before the copy; with no content and an anchor that is not a
                // TextView, only an error toast is shown.
                popup.dismiss();
                if (TextUtils.isEmpty(mContent)) {
                    if (anchor instanceof TextView) {
                        // The text read here is stored in mContent, so later taps copy the same
                        // text even if the TextView's text changes.
                        mContent = ((TextView) anchor).getText().toString().trim();
                    } else {
                        Toast.makeText(mContext, "内容不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("Label", mContent.trim()));
                ToastConfig.get().showToast(mContext.getString(StringRes2.copySuccess));
            }

        });
        popup.onDismiss(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the background saved at show time, which may be null, and does so only
                // when highlighting was enabled.
                if (mChangeBg) {
                    if (mBackground != null) {
                        anchor.setBackground(mBackground);
                    } else {
                        anchor.setBackground(null);
                    }
                }
                if (dismissListener != null) {
                    dismissListener.onDismiss(popup);
                }
            }
        });

        popup.offsetYIfTop(35);
        popup.show(anchor);
    }

    /**
     * 显示时是否改变锚点视图的背景
     */
    public CopyPop isChangeBackground(boolean change) {
        this.mChangeBg = change;
        return this;
    }

    public CopyPop setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    public interface DismissListener {
        void onDismiss(QMUIPopup qmuiPopup);
    }

    public CopyPop setShadowColor(int shadowColor) {
        mShadowColor = shadowColor;
        return this;
    }

    public void showGuide(View anchor) {
        show(anchor);
    }


}
