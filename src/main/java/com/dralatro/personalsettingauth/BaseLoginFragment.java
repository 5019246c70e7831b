/*
 * Base login screen: subclasses supply the layout, view ids and loading view, and this class wires
 * the account and password fields, the login button, a loading overlay and a 5-second timeout
 * around one network login. Attaching sets mContext, onCreate builds the handler and network
 * client and starts a service with a login-check flag, onCreateView binds the fields, and
 * onActivityCreated adds the overlay to the root FrameLayout. A click checks the input, the app
 * credentials and the network, shows the overlay, arms the timeout and calls
 * AuthClient.loginMember. The reply either reports an error through the abstract callbacks or
 * forwards the login data to the service in an Intent. mHandler, mLoadingGroup and loginCall are
 * shared by the click path, the reply callbacks and releaseResource, which onDestroy runs.
 */
package com.dralatro.personalsettingauth;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONObject;

import account.user.db.UserDbSearch;
import account.user.db.data.entity.UserEntity;
import retrofit2.Call;
import retrofit2.Response;

public abstract class BaseLoginFragment extends BasePSFragment implements TextView.OnEditorActionListener {

    /**
     * Message that moves focus to the password field, posted 100 ms after the account field's Next
     * action.
     */
    private static final int MSG_PWD_REQUEST_FOCUS = 0x100;
    /**
     * Posted 5 seconds after a login starts; if it is still pending it reports code 408 and hides
     * the overlay. Error replies and onLoginSuccessedCallBack remove it first.
     */
    private static final int MSG_LOGIN_TIME_OUT = 0x101;

    protected android.app.Activity mActivity;
    /**
     * Set in onAttach, which runs before onCreate, so onCreate can already use mContext for the
     * database lookup and startService.
     */
    protected android.content.Context mContext;

    /**
     * One watcher shared by both fields, kept so releaseResource can detach it from each.
     */
    private TextWatcher textWatcher;

    /**
     * Only stored here; subclasses read it through getAuthListener and forward each login outcome
     * to it.
     */
    private AuthListener2 authListener;

    /**
     * Carries both the focus and the timeout messages; created in onCreate, cleared completely in
     * releaseResource.
     */
    private Handler mHandler;

    private UserDbSearch mUserDbSearch;

    private AuthClient mNetwork;

    /**
     * The latest login request, cancelled in releaseResource; each new login overwrites the
     * reference.
     */
    private Call loginCall;

    /**
     * Time in milliseconds of the last click that isFastDoubleClick accepted; starts at 0, so the
     * first click always passes.
     */
    private long lastClickTime;

    /*
     * 参数校验正常，登录后获得的信息
     * */
    private LoginResult loginResult;

    /**
     * Bound in onCreateView from the subclass ids; the text watcher, editor actions and click
     * handler all read them.
     */
    private EditText mAccountEditView, mPasswordEditView;
    private TextView mLoginBtn;

    /*
     * 登录时的loading界面
     * */
    protected android.view.ViewGroup mLoadingGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUserDbSearch = UserDbSearch.getInstance(mContext);

        mNetwork = new AuthClient();

        // A Handler with no explicit Looper binds to the thread running onCreate, the main thread.
        // Messages that arrive after the fragment is detached are dropped.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(isFragmentDetach()) return;
                switch(msg.what){
                    case MSG_PWD_REQUEST_FOCUS:{
                        if(mPasswordEditView != null){
                            mPasswordEditView.requestFocus();
                        }
                        break;
                    }

                    case MSG_LOGIN_TIME_OUT:{
                        // The timeout reports only once the overlay exists, that is after
                        // onActivityCreated; it reports 408 with the timeout string before hiding
                        // the overlay.
                        if(mLoadingGroup != null){
                            onUserLoginNetFailed(408, getResString(StringIds.loginTimeout));
                            mLoadingGroup.setVisibility(View.GONE);
                        }
                        break;
                    }
                }
            }
        };

        // Starts the component built from SessionHelper.packageName and SessionHelper.versionName
        // with the login-check flag set, once per fragment creation.
        Intent intent = new Intent(SessionHelper.personalSettingAction);
        intent.setComponent(new ComponentName(SessionHelper.packageName, SessionHelper.versionName));
        intent.putExtra(SessionHelper.loginCheckKey, true);
        mContext.startService(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's own root becomes the fragment view.
        final android.view.View rootView = LayoutInflater.from(mContext).inflate(getFrameLayoutContentViewResId(), null, false);

        // Tapping outside the fields hides the keyboard for whichever child holds focus; with no
        // focused child nothing happens.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(rootView != null && rootView instanceof ViewGroup){
                    hideSoftKeyboard(((ViewGroup) rootView).getFocusedChild());
                }
            }
        });

        mAccountEditView = rootView.findViewById(getLoginAccountEditResId());
        mPasswordEditView = rootView.findViewById(getLoginPasswordEditResId());
        mLoginBtn = rootView.findViewById(getLoginLoginBtnResId());
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored when detached, when the button is disabled because a field is
                // empty, or within 500 ms of the last accepted click.
                if(isFragmentDetach()) return;
                if(!v.isEnabled()) return;
                if(isFastDoubleClick()) return;
                String name = mAccountEditView.getText().toString();
                String pwd = mPasswordEditView.getText().toString();
                userLogin(name, pwd);
            }
        });

        // Next on the account field moves on to the password field, and Done on the password field
        // presses login; both go through onEditorAction.
        mAccountEditView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mPasswordEditView.setImeOptions(EditorInfo.IME_ACTION_DONE);

        mAccountEditView.setOnEditorActionListener(this);
        mPasswordEditView.setOnEditorActionListener(this);

        mAccountEditView.setFocusableInTouchMode(true);
        mPasswordEditView.setFocusableInTouchMode(true);

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(mAccountEditView == null) return;
                // unlock is true when either field is empty, so the button is enabled only when
                // both hold text; for example, account "a" with an empty password keeps it
                // disabled.
                boolean unlock = TextUtils.isEmpty(mAccountEditView.getText()) ||
                        TextUtils.isEmpty(mPasswordEditView.getText());
                setCommonButtonEnable(mLoginBtn, !unlock);
            }
        };

        mAccountEditView.addTextChangedListener(textWatcher);
        mPasswordEditView.addTextChangedListener(textWatcher);

        // Starts disabled because the watcher only reacts to later edits.
        setCommonButtonEnable(mLoginBtn, false);

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This overload and the Context one below both set mContext; mActivity is set only when an
        // Activity is given.
        mContext = activity;
        if(activity != null) {
            mActivity = activity;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if(context != null && context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    /**
     * 传入登录页MainRoot，子类set该id
     */
    protected abstract int getFrameLayoutContentViewResId();

    /**
     * 传入登录页 LoginAccount EditText，子类set该id
     */
    protected abstract int getLoginAccountEditResId();

    /**
     * 传入登录页 LoginPassword EditText，子类set该id
     */
    protected abstract int getLoginPasswordEditResId();

    /**
     * 传入登录页 LoginLoginBtn，子类set该id
     */
    protected abstract int getLoginLoginBtnResId();

    /**
     * 设置按钮可点击或不可点击状态
     * @param b true则为可点击；false则不可点击
     */
    protected void setCommonButtonEnable(View button, boolean b){
        // setEnabled is called only when the state changes, while the alpha is set each time: 1.0
        // when enabled, 0.5 when disabled.
        if(button != null && button.isEnabled() != b)
            button.setEnabled(b);
        button.setAlpha(b ? 1.0f : 0.5f);
    }

    /**
     * 参数校验出错，子类需要对UI进行操作
     */
    protected abstract void onUserLoginInfoEmpty();

    /**
     * 应用参数校验出错，子类需要对UI进行操作
     */
    protected abstract void onAppAuthInfoEmpty();

    /**
     * 联网错误—用户登录的接口，子类需要对UI进行操作
     * @param code 错误码
     * @param message 错误提示
     */
    protected abstract void onUserLoginNetFailed(int code, String message);

    /**
     * 数据错误—用户登录的接口，子类需要对UI进行操作
     */
    protected abstract void onUserLoginDataError(int code, String message);

    /**
     * 登录成功后的回调，子类对UI的逻辑操作
     */
    protected abstract void onUserLoginSuccessed();

    /**
     * 获得loading界面，子类需要实现
     */
    protected abstract ViewGroup getLoadingViewGroup();

    /**
     * 登录成功后调用：移除超时消息，回调子类并隐藏loading
     */
    public void onLoginSuccessedCallBack(){
        // The timeout is cleared before the subclass callback so that a pending 5-second message
        // cannot report a failure after a success.
        removeLoginTimeoutMsg();
        onUserLoginSuccessed();
        if(mLoadingGroup != null){
            mLoadingGroup.setVisibility(View.GONE);
        }
    }

    /**
     * 移除登录超时消息
     */
    public void removeLoginTimeoutMsg(){
        removeLoginTimeoutMsg(false);
    }

    /**
     * 移除登录超时消息，hideLoading为true时同时隐藏loading
     */
    public void removeLoginTimeoutMsg(boolean hideLoading){
        if(mHandler != null) {
            // Removes only the timeout message; a pending focus message stays queued.
            mHandler.removeMessages(MSG_LOGIN_TIME_OUT);
        }
        if(hideLoading) {
            hideLoading();
        }
    }

    /**
     * 隐藏Loading页面
     */
    public void hideLoading(){
        if(mLoadingGroup != null){
            mLoadingGroup.setVisibility(View.GONE);
        }
    }

    /**
     * 登录按钮的点击逻辑
     *      1、账号或密码为空时，回调onUserLoginInfoEmpty
     *      2、应用授权信息为空时，回调onAppAuthInfoEmpty
     *      3、网络不可用时，回调onUserLoginNetFailed
     *      4、进行登录请求，成功后启动服务传递登录结果
     */
    private void userLogin(String name, String pwd){
        if(TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)){
            onUserLoginInfoEmpty();
            return;
        }
        // The app credentials are SessionHelper statics; both the user token and the signing
        // secret must be non-empty.
        if(TextUtils.isEmpty(SessionHelper.userToken) || TextUtils.isEmpty(SessionHelper.signSecret)){
            onAppAuthInfoEmpty();
            return;
        }
        if(!SessionHelper.isNetworkAvailable(mContext)){
            // Reports code 404 with the network-unavailable string; at this point neither the
            // overlay nor the timeout is active yet.
            onUserLoginNetFailed(404, getResString(StringIds.networkUnavailable));
            return;
        }
        // Shown before the request so the overlay blocks further input; it is hidden on an error,
        // on timeout or by onLoginSuccessedCallBack.
        mLoadingGroup.setVisibility(View.VISIBLE);

        // Removing first leaves a single pending timeout even if an earlier login's message is
        // still queued; 1000 * 5 is 5000 ms.
        mHandler.removeMessages(MSG_LOGIN_TIME_OUT);
        mHandler.sendEmptyMessageDelayed(MSG_LOGIN_TIME_OUT, 1000 * 5);

        loginCall = mNetwork.loginMember(name, pwd, new retrofit2.Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // Replies that arrive after the fragment is detached are ignored.
                if(isFragmentDetach()) return;

                if(response.body() != null){
                    JSONObject jsonObject = response.body();
                    // When the keys are absent, optInt gives 0 and optString an empty string, so
                    // such a body counts as success. An error needs both a positive code and a
                    // non-empty message: code 3 with a message reports a failure, while code 3
                    // with an empty message goes on to the success path.
                    int stateCode = jsonObject.optInt(SessionHelper.errnoKey);
                    String msg      = jsonObject.optString(SessionHelper.errmsgKey);
                    if(stateCode > 0 && !TextUtils.isEmpty(msg)){
                        // Clears the timeout and hides the overlay before the callback, and passes
                        // the server's code through as a net failure.
                        removeLoginTimeoutMsg(true);
                        onUserLoginNetFailed(stateCode, msg);
                        return;
                    }
                    loginResult = LoginResult.parse(jsonObject.toString());
                    if(mContext != null && loginResult != null){
                        // Sends the account, the password and the login data to the service by
                        // package, together with stateCode and msg as they were read. The timeout
                        // and the overlay stay active until onLoginSuccessedCallBack runs.
                        Intent intent = new Intent(SessionHelper.personalSettingAction);
                        intent.setPackage(SessionHelper.packageName);
                        intent.putExtra(SessionHelper.containAccountKey, true);
                        intent.putExtra(SessionHelper.accountKey, name);
                        intent.putExtra(SessionHelper.passwordKey, pwd);
                        intent.putExtra(SessionHelper.accessTokenKey, loginResult.getAccessToken());
                        intent.putExtra(SessionHelper.accessExpireKey, loginResult.getAccessExpire());
                        intent.putExtra(SessionHelper.uidKey, loginResult.getUid());
                        intent.putExtra(SessionHelper.emailKey, loginResult.getEmail());
                        intent.putExtra(SessionHelper.mobileKey, loginResult.getMobile());
                        intent.putExtra(SessionHelper.avatarKey, loginResult.getAvatar());
                        intent.putExtra(SessionHelper.errnoKey, stateCode);
                        intent.putExtra(SessionHelper.errmsgKey, msg);
                        intent.putExtra(SessionHelper.containErrorVerKey, true);
                        mContext.startService(intent);
                    }
                }else{
                    // A reply with no body is reported as a data error with code 7000.
                    removeLoginTimeoutMsg(true);
                    onUserLoginDataError(7000, getResString(StringIds.loginDataError));
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                if(isFragmentDetach()) return;
                // Clears only the timeout and reports 408, the same as the handler timeout; the
                // overlay is hidden after the callback.
                removeLoginTimeoutMsg();
                onUserLoginNetFailed(408, getResString(StringIds.loginTimeout));
                mLoadingGroup.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 隐藏软键盘
     */
    protected void hideSoftKeyboard(View view){
        if(view != null){
            // The window token of the given view tells the input manager which window's keyboard
            // to close.
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 判断手机点击是否过快，如果快，则不需要执行下面的动作 -> 可以防止手机按钮快速连续点击
     */
    public boolean isFastDoubleClick(){
        // A click within 0 to 500 ms of the last accepted one is rejected and does not move
        // lastClickTime. For example, with the last click at 1000, a click at 1300 is rejected,
        // and one at 1600 is accepted and becomes the new reference. A negative gap, from the
        // clock going back, counts as a normal click.
        long time  = System.currentTimeMillis();
        long delt = time - lastClickTime;
        if(0 <= delt && delt <= 500){
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 判断本地数据库中是否有已登录的用户
     */
    private boolean isUserLogin(){
        mUserDbSearch = UserDbSearch.getInstance(mContext);
        UserEntity entity = mUserDbSearch != null ? mUserDbSearch.getLoginUser() : null;
        return !(entity == null || entity.uid == 0) && !TextUtils.isEmpty(entity.token);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        android.view.View view = getView();
        if(view == null) return;

        // The subclass returns a new view each time, and it is attached below as the last child of
        // the root.
        mLoadingGroup = getLoadingViewGroup();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The overlay fills the root but stops 30 dp above the bottom, converted to pixels with
        // rounding: at density 2.0, 30 * 2 + 0.5 = 60.5, which becomes 60 px.
        params.bottomMargin = (int) (30 * getRes().getDisplayMetrics().density + 0.5F);
        mLoadingGroup.setLayoutParams(params);
        mLoadingGroup.setClickable(true);
        // Stays hidden until userLogin shows it.
        mLoadingGroup.setVisibility(View.GONE);
        mLoadingGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*
                 * 拦截点击，loading显示时下方的控件不响应
                 * */
            }
        });

        // Requires the layout root to be a FrameLayout; any other root type throws
        // ClassCastException here.
        FrameLayout frameLayout = (android.widget.FrameLayout) view;
        frameLayout.addView(mLoadingGroup);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResource();
    }

    protected void releaseResource() {
        if(loginCall != null){
            loginCall.cancel();
        }
        if(mHandler != null){
            // A null token removes every message, so neither a pending timeout nor a pending focus
            // request runs after destroy.
            mHandler.removeCallbacksAndMessages(null);
        }
        if(textWatcher != null){
            mAccountEditView.removeTextChangedListener(textWatcher);
            mPasswordEditView.removeTextChangedListener(textWatcher);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        //不调用super，不保存界面状态
    }

    /**
     * RBStandardAuthActivity sets itself here when it creates the fragment; while this is null,
     * RBStandardLoginFragment skips its forwards.
     */
    public void setAuthListener(AuthListener2 authListener) {
        this.authListener = authListener;
    }

    public AuthListener2 getAuthListener() {
        return authListener;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false in every case lets the editor also run its default handling. Next on the
        // account field replaces any pending focus request with a new one; Done on the password
        // field triggers the button's click, so the same guards in its listener apply.
        switch(actionId) {
            case EditorInfo.IME_ACTION_NEXT: {
                if (v == mAccountEditView) {
                    if(mHandler != null){
                        mHandler.removeMessages(MSG_PWD_REQUEST_FOCUS);
                        mHandler.sendEmptyMessageDelayed(MSG_PWD_REQUEST_FOCUS, 100);
                    }
                }
                break;
            }

            case EditorInfo.IME_ACTION_DONE:{
                if (v == mPasswordEditView) {
                    mLoginBtn.performClick();
                }
            }
        }
        return false;
    }

}
