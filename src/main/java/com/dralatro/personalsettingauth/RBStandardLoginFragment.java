/*
 * Standard login fragment: supplies layout and view ids and a loading view to BaseLoginFragment,
 * and forwards each login outcome to the listener when one is set. Each failure also hides the
 * loading overlay; on success, hiding it is left to onLoginSuccessedCallBack.
 */
package com.dralatro.personalsettingauth;

import android.view.LayoutInflater;
import android.view.ViewGroup;

public class RBStandardLoginFragment extends BaseLoginFragment {

    @Override
    protected int getFrameLayoutContentViewResId() {
        return SessionHelper.isY38InkPad() ? LayoutIds.loginContentInkPad : LayoutIds.loginContent;
    }

    @Override
    protected int getLoginAccountEditResId() {
        return ViewIds.loginAccountEdit;
    }

    @Override
    protected int getLoginPasswordEditResId() {
        return ViewIds.loginPasswordEdit;
    }

    @Override
    protected int getLoginLoginBtnResId() {
        return ViewIds.loginBtn;
    }

    @Override
    protected void onUserLoginInfoEmpty() {
        if(getAuthListener() != null) {
            // Only the empty-input case calls onBeforeErrorCallback before its forward.
            getAuthListener().onBeforeErrorCallback();
            getAuthListener().onUserLoginInfoEmpty();
        }
        // hideLoading only sets the overlay to GONE, so calling it when the base class already hid
        // the overlay changes nothing.
        hideLoading();
    }

    @Override
    protected void onAppAuthInfoEmpty() {
        if(getAuthListener() != null) getAuthListener().onAppAuthInfoEmpty();
        hideLoading();
    }

    @Override
    protected void onUserLoginNetFailed(int errorCode, String errorMsg) {
        if(getAuthListener() != null) getAuthListener().onUserLoginNetFailed(errorCode, errorMsg);
        hideLoading();
    }

    @Override
    protected void onUserLoginDataError(int errorCode, String errorMsg) {
        if(getAuthListener() != null) getAuthListener().onUserLoginDataError(errorCode, errorMsg);
        hideLoading();
    }

    @Override
    protected void onUserLoginSuccessed() {
        if(getAuthListener() != null) getAuthListener().onUserLoginSuccessed();
    }

    @Override
    public AuthListener2 getAuthListener() {
        return super.getAuthListener();
    }

    @Override
    protected ViewGroup getLoadingViewGroup() {
        // Returns a new unattached view on each call; BaseLoginFragment adds it to the root in
        // onActivityCreated.
        return (android.view.ViewGroup) LayoutInflater.from(mContext).inflate(LayoutIds.loadingView, null, false);
    }
}
