/*
 * Standard auth fragment: supplies layout and view ids to BaseAuthFragment, choosing an ink-pad
 * layout when SessionHelper.isY38InkPad() is true, and builds its loading view. Each user-info
 * outcome is forwarded to the listener returned by getAuthListener, and nothing is forwarded while
 * no listener is set.
 */
package com.dralatro.personalsettingauth;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dralatro.personalsettingauth.model.UserInfoResult;

public class RBStandardAuthFragment extends BaseAuthFragment{

    @Override
    protected int getFrameLayoutContentViewResId() {
        // The same check picks the login layout in RBStandardLoginFragment, so both screens switch
        // together.
        return SessionHelper.isY38InkPad() ? LayoutIds.authContentInkPad : LayoutIds.authContent;
    }

    @Override
    protected int getRootResId() {
        return ViewIds.authRoot;
    }

    @Override
    protected int getAuthAppIconImageViewResId() {
        return ViewIds.authAppIcon;
    }

    @Override
    protected int getAuthAppNameTextViewResId() {
        return ViewIds.authAppName;
    }

    @Override
    protected int getAuthMobileInfoCheck() {
        return ViewIds.authMobileInfoCheck;
    }

    @Override
    protected int getAuthBaseInfoCheck() {
        return ViewIds.authBaseInfoCheck;
    }

    @Override
    protected int getAuthAgreeBtnResId() {
        return ViewIds.authAgreeBtn;
    }

    @Override
    protected int getLoadingRoot() {
        return ViewIds.loadingRoot;
    }

    @Override
    protected ViewGroup getLoadingViewGroup() {
        // Inflated without a parent on each call, so every call returns a new, unattached view.
        return (android.view.ViewGroup) LayoutInflater.from(mContext).inflate(LayoutIds.loadingView, null, false);
    }

    @Override
    protected int getLoadingViewReloadRoot() {
        return ViewIds.loadingReloadRoot;
    }

    @Override
    protected int getLoadingViewReloadBtn() {
        return ViewIds.loadingReloadBtn;
    }

    @Override
    protected void onGetUserInfoSuccessed(UserInfoResult info, boolean addNeedVerify) {
        // Success goes straight to the listener, without onBeforeErrorCallback.
        if(getAuthListener() != null) getAuthListener().onGetUserInfoSuccessed(info, addNeedVerify);
    }

    @Override
    protected void onGetUserInfoNetFailed(int errorCode, String errorMsg) {
        // Each error forward calls onBeforeErrorCallback first and then the matching listener
        // method, in that order; the token-invalid, data-error and missing-user forwards below
        // follow the same pattern.
        if(getAuthListener() != null) {
            getAuthListener().onBeforeErrorCallback();
            getAuthListener().onGetUserInfoNetFailed(errorCode, errorMsg);
        }    }

    @Override
    protected void onGetUserInfoTokenInvalid() {
        if(getAuthListener() != null) {
            getAuthListener().onBeforeErrorCallback();
            getAuthListener().onGetUserInfoTokenInvalid();
        }    }

    @Override
    protected void onGetUserInfoDataError(int errorCode, String errorMsg) {
        if(getAuthListener() != null) {
            getAuthListener().onBeforeErrorCallback();
            getAuthListener().onGetUserInfoDataError(errorCode, errorMsg);
        }    }

    @Override
    protected void onGetUserInfoUserNull() {
        if(getAuthListener() != null) {
            getAuthListener().onBeforeErrorCallback();
            getAuthListener().onGetUserInfoUserNull();
        }
    }

    @Override
    protected void onAppAuthInfoEmpty() {
        // Missing app credentials are forwarded without the onBeforeErrorCallback step that the
        // other errors get.
        if(getAuthListener() != null) getAuthListener().onAppAuthInfoEmpty();
    }

    @Override
    public AuthListener2 getAuthListener() {
        return super.getAuthListener();
    }

}
