package com.dralatro.personalsettingauth;

/**
 * 授权与登录流程的提示文字
 */
public final class StringIds {

    public static final int loginTimeout = R.string.dralatro_auth_login_timeout;
    public static final int networkUnavailable = R.string.dralatro_auth_network_unavailable;
    public static final int loginDataError = R.string.dralatro_auth_login_data_error;
    public static final int notAuthVersion = R.string.dralatro_auth_not_auth_version;
    public static final int userNotLogin = R.string.dralatro_auth_user_not_login;
    public static final int tokenInvalid = R.string.dralatro_auth_token_invalid;
    public static final int loginInfoEmpty = R.string.dralatro_auth_login_info_empty;

    private StringIds() {
    }
}
