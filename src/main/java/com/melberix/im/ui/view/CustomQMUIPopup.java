package com.melberix.im.ui.view;

import android.content.Context;
import android.view.ViewGroup;

import com.qmuiteam.qmui.widget.popup.QMUIPopup;

public class CustomQMUIPopup extends QMUIPopup {

    public CustomQMUIPopup(Context mContext) {
        super(mContext, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // QMUI 2 has no onShowConfig hook; the popup is made non-focusable up front instead.
        setFocusable(false);
    }

    public CustomQMUIPopup(Context mContext, int direction) {
        this(mContext);
        preferredDirection(direction);
    }
}
