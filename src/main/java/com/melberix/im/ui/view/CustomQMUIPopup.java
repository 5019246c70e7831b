package com.melberix.im.ui.view;

import android.content.Context;

import com.qmuiteam.qmui.widget.popup.QMUIPopup;

public class CustomQMUIPopup extends QMUIPopup {

    public CustomQMUIPopup(Context mContext) {
        super(mContext);
    }

    public CustomQMUIPopup(Context mContext, int direction) {
        super(mContext, direction);
    }

    /**
     * Runs after the base configuration so the non-focusable setting is the one that stays, and
     * the popup does not take focus.
     */
    @Override
    protected void onShowConfig() {
        super.onShowConfig();
        mWindow.setFocusable(false);
    }
}
