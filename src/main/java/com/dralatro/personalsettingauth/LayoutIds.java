package com.dralatro.personalsettingauth;

/**
 * 授权页使用的布局。墨水屏（Y38）沿用同一套布局。
 */
public final class LayoutIds {

    public static final int authActivity = R.layout.main_layout;
    public static final int authContent = R.layout.auth_layout;
    public static final int authContentInkPad = R.layout.auth_layout;
    public static final int loadingView = R.layout.load_layout;
    public static final int loginContent = R.layout.login_layout;
    public static final int loginContentInkPad = R.layout.login_layout;

    private LayoutIds() {
    }
}
