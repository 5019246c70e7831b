package com.melberix.kittenweb;

import android.content.Context;
import android.util.AttributeSet;

import wendu.dsbridge.DWebView;

/**
 * The DSBridge web view on the X5 core. hasInited turns true once the page's bridge script has
 * initialised (its "_dsb.dsinit" call); until then calls to page handlers are not sent.
 */
public class X5DWebView extends DWebView {
    public boolean hasInited;

    public X5DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchStartupQueue() {
        hasInited = true;
        super.dispatchStartupQueue();
    }
}
