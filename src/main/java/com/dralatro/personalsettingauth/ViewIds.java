package com.dralatro.personalsettingauth;

/**
 * 授权页、登录页与加载页中的控件 id，对应 LayoutIds 中的布局
 */
public final class ViewIds {

    public static final int mainRoot = R.id.auth_main_root;
    public static final int showContent = R.id.auth_main_content_layout;
    public static final int closeBtn = R.id.landing_close;

    public static final int authRoot = R.id.auth_root;
    public static final int authAppIcon = R.id.auth_app_icon;
    public static final int authAppName = R.id.auth_app_name;
    public static final int authMobileInfoCheck = R.id.auth_mobile_info_check;
    public static final int authBaseInfoCheck = R.id.auth_base_info_check;
    public static final int authAgreeBtn = R.id.auth_btn;

    public static final int loadingRoot = R.id.loading_root;
    public static final int loadingReloadRoot = R.id.loading_reload_root;
    public static final int loadingReloadBtn = R.id.loading_reload_btn;

    public static final int loginAccountEdit = R.id.login_account_edit_view;
    public static final int loginPasswordEdit = R.id.login_pw_edit_view;
    public static final int loginBtn = R.id.login_btn;

    private ViewIds() {
    }
}
