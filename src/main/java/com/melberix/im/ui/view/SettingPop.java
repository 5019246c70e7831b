/*
 * Shows a two-item settings menu in a CustomQMUIPopup beside a parent view and reports which item
 * was tapped. The menu layout is inflated once per instance and reused, so each showGuide call
 * rebinds its item clicks to the new popup and listener. While the popup shows, the parent is
 * disabled. When isChangeBackground(true) was set, the parent is also tinted with a shadow color,
 * and the dismiss handler undoes both before calling the optional DismissListener.
 */
package com.melberix.im.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.melberix.im.IdRes2;
import com.melberix.im.ImResIdsTwo;
import com.melberix.im.LayoutRes2;
import com.melberix.im.listener.ViewItemClickListener;
import com.qmuiteam.qmui.widget.popup.QMUIBasePopup;

public class SettingPop {

    private Context mContext;
    private View mContentView;

    private Drawable mBackground;
    private boolean mChangeBg;
    private int mShadowColor;

    private DismissListener dismissListener;

    private String mContent;

    public SettingPop(Context context) {
        mContext = context;
        initView();
    }

    public SettingPop(Context context, String content) {
        this.mContext = context;
        mContent = content;
        initView();
    }

    private void initView() {
        mContentView = LayoutInflater.from(mContext).inflate(LayoutRes2.pop_setting, null);
        // Consumes the back key (returns true) when this view receives it; all other keys pass on.
        mContentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }

    private CustomQMUIPopup show(final View parent, final ViewItemClickListener listener) {
        // The original background is kept so the dismiss handler can put it back.
        if (mChangeBg) {
            mBackground = parent.getBackground();
            // 0 is the field's default and means unset, so it selects the fallback grey; a fully
            // transparent shadow therefore cannot be requested.
            if (mShadowColor == 0) {
                parent.setBackgroundColor(Color.parseColor("#c9c9c9"));
            } else {
                parent.setBackgroundColor(mShadowColor);
            }
        }

        parent.setEnabled(false);

        final CustomQMUIPopup popup = new CustomQMUIPopup(new ContextThemeWrapper(mContext, ImResIdsTwo.fourthTextId), 1);

        popup.view(mContentView);
        popup.animStyle(1);
        popup.preferredDirection(0);
        // The horizontal offset is 1.1 times the parent's width, cast to int: a width of 200 gives
        // 220.
        popup.offsetX((int) (parent.getWidth() * 1.1f));


        mContentView.findViewById(IdRes2.setting_item_first).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each item dismisses the popup and then reports its fixed index, 0 here and 1 for
                // the second item, to the listener if one was given.
                popup.dismiss();
                if (listener != null) {
                    listener.onItemClick(v, 0);
                }
            }
        });

        mContentView.findViewById(IdRes2.setting_item_second).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                if (listener != null) {
                    listener.onItemClick(v, 1);
                }
            }
        });

        popup.onDismiss(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                try {
                    if (parent != null) {
                        // The parent is re-enabled 100 ms after dismissal; any exception from
                        // posting is ignored.
                        parent.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                parent.setEnabled(true);
                            }
                        }, 100);
                    }
                } catch (Exception e) {
                }
                // Puts back the background saved in show, or clears it when the parent had none.
                if (mChangeBg) {
                    if (mBackground != null) {
                        parent.setBackground(mBackground);
                    } else {
                        parent.setBackground(null);
                    }
                }
                if (dismissListener != null) {
                    dismissListener.onDismiss(popup);
                }
            }
        });

        // Passes minus one eighth of the parent's width to offsetYIfBottom: a width of 200 gives
        // -25.
        popup.offsetYIfBottom(-parent.getWidth() / 8);
        popup.show(parent);

        return popup;
    }

    public SettingPop isChangeBackground(boolean change) {
        mChangeBg = change;
        return this;
    }

    public SettingPop setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    public SettingPop setShadowColor(int shadowColor) {
        this.mShadowColor = shadowColor;
        return this;
    }

    /**
     * Public entry point; it returns the shown popup so callers can dismiss it themselves.
     */
    public CustomQMUIPopup showGuide(final View parent, final ViewItemClickListener listener) {
        return show(parent, listener);
    }

    public interface DismissListener {
        void onDismiss(QMUIBasePopup qmuiPopup);
    }

}
