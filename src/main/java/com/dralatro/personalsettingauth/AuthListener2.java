/*
 * Callback contract a host implements to learn how the fragments' user-info lookup and account
 * login end, with one method per outcome.
 */
package com.dralatro.personalsettingauth;

import com.dralatro.personalsettingauth.model.UserInfoResult;

public interface AuthListener2 {

    void onGetUserInfoSuccessed(UserInfoResult info, boolean fromCache);

    void onGetUserInfoNetFailed(int errorCode, String errorMsg);

    void onGetUserInfoTokenInvalid();

    void onGetUserInfoDataError(int errorCode, String errorMsg);

    void onGetUserInfoUserNull();

    /**
     * RBStandardAuthFragment and RBStandardLoginFragment call this just before forwarding several
     * of their error callbacks.
     */
    void onBeforeErrorCallback();

    /*
     * BaseLoginFragment
     * */

    void onUserLoginInfoEmpty();

    void onAppAuthInfoEmpty();

    void onUserLoginNetFailed(int errorCode, String errorMsg);

    void onUserLoginDataError(int errorCode, String errorMsg);

    void onUserLoginSuccessed();

}
