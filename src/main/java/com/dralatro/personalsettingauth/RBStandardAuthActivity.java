/*
 * Concrete auth screen that applies AuthTheme, creates the standard auth and login fragments with
 * itself as their listener, and names its layout and view ids. It answers their callbacks mostly
 * with short toasts. An invalid token or a missing user switches to the login content, and a
 * successful login switches to the auth content. An unsupported settings version shows a toast,
 * opens that app's detail page and finishes.
 */
package com.dralatro.personalsettingauth;

import android.os.Bundle;
import android.widget.Toast;

import com.dralatro.personalsettingauth.model.UserInfoResult;
import com.dralatro.personalsettingauth.util.ToastHelper;

public class RBStandardAuthActivity extends BaseAuthActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that the views built during creation use it.
        setTheme(AuthTheme.theme);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected BaseAuthFragment newAuthFragment() {
        BaseAuthFragment baseAuthFragment = new RBStandardAuthFragment();
        // Registering the activity here is what lets the fragment forward outcomes; without it,
        // those forwards are skipped.
        baseAuthFragment.setAuthListener(this);
        return baseAuthFragment;
    }

    @Override
    protected BaseLoginFragment newLoginFragment() {
        BaseLoginFragment baseAuthFragment = new RBStandardLoginFragment();
        baseAuthFragment.setAuthListener(this);
        return baseAuthFragment;
    }

    @Override
    protected int getMainRootResId() {
        return ViewIds.mainRoot;
    }

    @Override
    protected int getShowContentResId() {
        return ViewIds.showContent;
    }

    @Override
    protected void onPersonalSettingNotAuthVersionCallBack() {
        ToastHelper.showToast(this, getString(StringIds.notAuthVersion), Toast.LENGTH_SHORT);
        // Sends the user to the settings app's detail page, then closes this screen.
        DeviceHelper.openAppDetail(this, "com.dralatro.personalsetting");
        finish();
    }

    @Override
    protected void onPersonalSettingNotLoginCallBack() {
        ToastHelper.showToast(this, getString(StringIds.userNotLogin), Toast.LENGTH_SHORT);
    }

    @Override
    protected int getContentViewResId() {
        return LayoutIds.authActivity;
    }

    @Override
    protected int getCloseBtnResId() {
        return ViewIds.closeBtn;
    }

    /**
     * A successful lookup needs no action here; the second parameter is not used.
     */
    @Override
    public void onGetUserInfoSuccessed(UserInfoResult info, boolean addNeedVerify) {
    }

    @Override
    public void onGetUserInfoNetFailed(int errorCode, String errorMsg) {
        ToastHelper.showToast(this, errorMsg, Toast.LENGTH_SHORT);
    }

    @Override
    public void onGetUserInfoTokenInvalid() {
        ToastHelper.showToast(this, getString(StringIds.tokenInvalid), Toast.LENGTH_SHORT);
        // After the toast, the login content replaces whatever was shown so the user can sign in
        // again.
        showLoginContent();
    }

    @Override
    public void onGetUserInfoDataError(int errorCode, String errorMsg) {
        ToastHelper.showToast(this, errorMsg, Toast.LENGTH_SHORT);
    }

    @Override
    public void onGetUserInfoUserNull() {
        ToastHelper.showToast(this, getString(StringIds.userNotLogin), Toast.LENGTH_SHORT);
        showLoginContent();
    }

    @Override
    protected void showAuthContent() {
        super.showAuthContent();
    }

    @Override
    protected void showLoginContent() {
        super.showLoginContent();
    }

    @Override
    public void onUserLoginInfoEmpty() {
        ToastHelper.showToast(this, getString(StringIds.loginInfoEmpty), Toast.LENGTH_SHORT);
    }

    protected void onErrorCallback() {

    }

    @Override
    public void onAppAuthInfoEmpty() {
        ToastHelper.showToast(this, "当前应用的服务器授权信息为空", Toast.LENGTH_SHORT);
    }

    @Override
    public void onUserLoginNetFailed(int errorCode, String errorMsg) {
        ToastHelper.showToast(this, errorMsg, Toast.LENGTH_SHORT);
    }

    @Override
    public void onUserLoginDataError(int errorCode, String errorMsg) {
        ToastHelper.showToast(this, errorMsg, Toast.LENGTH_SHORT);
    }

    /**
     * Reached through RBStandardLoginFragment's forward of a successful login; moves on to the
     * auth content.
     */
    @Override
    public void onUserLoginSuccessed() {
        showAuthContent();
    }


}
