/*
 * Runs an authorization screen that loads the logged-in user's profile and passes it to a
 * subclass. onAttach records the context, and onCreate sets up the user lookup, network client,
 * preferences and a timeout handler. onActivityCreated places a loading overlay over the content
 * and calls getUserInfoFromNetwork. That request's UserInfoCallback, and sometimes a
 * ForwardingCallback, return to onGetUserInfoResponse, which stores encoded session values, builds
 * a UserInfoResult, updates the mobile checkbox and calls agree(), which passes the result to
 * onGetUserInfoSuccessed. Subclasses supply the layout ids and the outcome hooks, and a 15-second
 * handler message cancels a stalled request and shows the reload panel.
 */
package com.dralatro.personalsettingauth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import com.dralatro.personalsettingauth.model.UserInfoResult;
import com.dralatro.personalsettingauth.util.CodecConfig;
import com.dralatro.personalsettingauth.util.ToastHelper;
import account.user.db.UserDbSearch;
import account.user.db.data.model.UserRecord;

public abstract class BaseAuthFragment extends BasePSFragment {

    /**
     * Message code for the request timeout; UserInfoCallback removes it by the literal 0x100, so
     * the two values must stay equal.
     */
    private static final int MSG_REQUEST_INFO_TIME_OUT = 0x100;

    protected Context mContext;
    protected Activity mActivity;

    //选中状态
    protected View mCheckMobileInfo;//获取手机号码权限
    protected View mCheckBaseInfo;//获取基本信息权限

    // loading
    protected View mRoot;
    /**
     * Overlay from getLoadingViewGroup, attached in onActivityCreated; it is null before that, so
     * every show/hide helper checks it and the timeout handler ignores messages until it exists.
     */
    protected ViewGroup mLoadingGroup;
    protected View mLoadingRoot;
    protected View mLoadingReloadRoot;
    protected View mLoadingReloadBtn;


    //基础View
    protected TextView mAgreeBtn;
    protected ImageView mAppIconImageView;
    protected TextView mAppNameTextView;
    private AuthListener2 authListener;

    private UserDbSearch mUserDbSearch;
    private UserInfoResult mUserInfoResult;
    /**
     * Profile built from the latest accepted response; it stays null until then, and agree passes
     * it to the subclass as is.
     */
    private UserInfoResult mLastUserInfo;
    private String mLastUserMobile;
    /**
     * Package-private so UserInfoCallback can use them; userId and userToken are reloaded from the
     * local user record on every getUserInfoFromNetwork call.
     */
    AuthClient mNetwork;
    Handler mHandler;
    int userId;
    String userToken;
    private SharedPreferences sharedPreferences;

    /**
     * The request in flight; UserInfoCallback replaces it when it starts a follow-up request, so
     * the timeout and releaseResource cancel whichever stage is current.
     */
    Call getInfoCall;
    /**
     * Time of the last accepted click, shared by the agree and reload buttons.
     */
    private long lastClickTime;

    /**
     * Read only in onCreateView through onMobileFunctionStatusChanged, so setNeedMobile must be
     * called before the view is created to have any effect.
     */
    private boolean isNeedMobile = true;


    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        mContext = context;

        // Only an Activity context is kept in mActivity; any other context leaves mActivity
        // unchanged.
        if (context != null && context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    /**
     * Older overload that also fills mContext and mActivity, for framework versions that call only
     * this variant.
     */
    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        mContext = activity;

        if (activity != null) {
            mActivity = activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Depends on mContext, which onAttach sets before the framework calls onCreate.
        mUserDbSearch = UserDbSearch.getInstance(mContext);
        mNetwork = new AuthClient();
        sharedPreferences = mContext.getSharedPreferences("RBAuth", Context.MODE_PRIVATE);
        // Bound to the creating thread's looper. When the timeout fires while the overlay exists,
        // it cancels the pending call and switches the overlay to the reload panel.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (isFragmentDetach()) {
                    return;
                }
                if (msg.what == MSG_REQUEST_INFO_TIME_OUT
                        && mLoadingGroup != null) {
                    if (getInfoCall != null) {
                        getInfoCall.cancel();
                    }
                    showFail();
                }
            }
        };

        // A missing login is reported here; getUserInfoFromNetwork in onActivityCreated then finds
        // no user again and reports it a second time.
        if (!isUserLogin()) {
            onGetUserInfoUserNull();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent; onActivityCreated casts the fragment's view to FrameLayout, so
        // this layout's root must be a FrameLayout.
        final View view = LayoutInflater.from(mContext).inflate(getFrameLayoutContentViewResId(), null, false);
        mRoot = view.findViewById(getRootResId());

        mAgreeBtn = (TextView) view.findViewById(getAuthAgreeBtnResId());
        mAppIconImageView = (ImageView) view.findViewById(getAuthAppIconImageViewResId());
        mAppNameTextView = (TextView) view.findViewById(getAuthAppNameTextViewResId());

        mAppIconImageView.setImageDrawable(CodecConfig.loadAppIcon(mContext, mContext.getPackageName()));
        mAppNameTextView.setText(CodecConfig.loadAppName(mContext, mContext.getPackageName()) + "");

        mCheckBaseInfo = view.findViewById(getAuthBaseInfoCheck());
        mCheckMobileInfo = view.findViewById(getAuthMobileInfoCheck());
        // Applies isNeedMobile now that the checkbox view has been found.
        onMobileFunctionStatusChanged();

        mAgreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFragmentDetach()) {
                    return;
                }
                // Ignores a click that comes 500 ms or less after the last accepted click.
                if (isFastDoubleClick()) {
                    return;
                }
                agree();
            }
        });

        // Content starts invisible while the loading overlay covers it.
        if (mRoot != null) {
            mRoot.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResource();
    }

    /**
     * super is not called, so no fragment or view state is written to outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        //不保存实例状态
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View root = getView();
        if (root != null) {
            mLoadingGroup = getLoadingViewGroup();

            // The overlay fills the parent except for a bottom margin of 30dp rounded to whole
            // pixels, e.g. density 2.75 gives 82.5 + 0.5 = 83 px.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            //防止点击透传，下30dp为空，点击有效
            params.bottomMargin = (int) (getRes().getDisplayMetrics().density * 30.f + .5f);

            mLoadingGroup.setLayoutParams(params);

            // Clickable with an empty listener so the overlay consumes touches instead of passing
            // them to the content below.
            mLoadingGroup.setClickable(true);
            mLoadingGroup.setVisibility(View.GONE);

            mLoadingGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            mLoadingRoot = (View) mLoadingGroup.findViewById(getLoadingRoot());

            // 重新加载
            mLoadingReloadBtn = mLoadingGroup.findViewById(getLoadingViewReloadBtn());
            mLoadingReloadRoot = mLoadingGroup.findViewById(getLoadingViewReloadRoot());

            // Reload shows the spinner again and repeats the whole request, including the local
            // user check.
            if (mLoadingReloadBtn != null) {
                mLoadingReloadBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isFastDoubleClick()) {
                            return;
                        }
                        showLoad();
                        getUserInfoFromNetwork(true);
                    }
                });
            }

            ((FrameLayout) root).addView(mLoadingGroup);

            // Starts with the spinner; the request then either hides the overlay or switches it to
            // the reload panel.
            showLoad();

            // 获取用户信息
            getUserInfoFromNetwork(true);

        }
    }



    /**
     * A click is rejected when it comes 0..500 ms after the last accepted one, and only accepted
     * clicks move the timestamp. Example: accepted at 1000, then a click at 1400 (diff 400) is
     * rejected, and one at 1600 (diff 600) is accepted and stored. A negative difference, from a
     * clock set back, counts as accepted.
     */
    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 <= timeD && timeD <= 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Runs from onDestroy. It cancels the pending request and removes all queued messages,
     * including the timeout, so nothing reaches the fragment after it is destroyed.
     */
    protected void releaseResource() {
        if (getInfoCall != null) {
            getInfoCall.cancel();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 是否勾选手机号
     */
    public boolean isMobileChecked() {
        // False when the mobile view is missing or is not a CheckBox.
        boolean isMobileGranted = false;
        if (mCheckMobileInfo != null && mCheckMobileInfo instanceof CheckBox) {
            isMobileGranted = ((CheckBox) mCheckMobileInfo).isChecked();
        }
        return isMobileGranted;
    }

    public void setMobileCheckText(String text) {
        if (mCheckMobileInfo != null && mCheckMobileInfo instanceof CheckBox) {
            ((CheckBox) mCheckMobileInfo).setText(text);
        }
    }

    /**
     * 禁用手机号选择框
     */
    public void disableMobileCheck() {
        // Used when the profile has no mobile number; unchecking makes isMobileChecked report
        // false to agree.
        if (mCheckMobileInfo != null && mCheckMobileInfo instanceof CheckBox) {
            ((CheckBox) mCheckMobileInfo).setClickable(false);
            ((CheckBox) mCheckMobileInfo).setEnabled(false);
            ((CheckBox) mCheckMobileInfo).setChecked(false);
            ((CheckBox) mCheckMobileInfo).setText("获取你的手机号码：（个人中心未绑定手机）");
        }
    }

    public void setNeedMobile(boolean isNeedMobile) {
        this.isNeedMobile = isNeedMobile;
    }

    /**
     * 不需要手机号时隐藏并取消勾选手机号选择框
     */
    private void onMobileFunctionStatusChanged() {
        // Acts only when the mobile number is not needed; otherwise the checkbox keeps its
        // inflated state.
        if (!isNeedMobile) {
            if (mCheckMobileInfo != null) {
                mCheckMobileInfo.setVisibility(View.GONE);
                if (mCheckMobileInfo instanceof CheckBox) {
                    ((CheckBox) mCheckMobileInfo).setChecked(false);
                }
            }
        }
    }

    public void hideStatus() {
        if (mLoadingGroup != null) {
            mLoadingGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Overlay visible with the reload panel in place of the spinner; showLoad below does the
     * reverse.
     */
    public void showFail() {
        if (mLoadingGroup != null) {
            mLoadingGroup.setVisibility(View.VISIBLE);
        }
        if (mLoadingRoot != null) {
            mLoadingRoot.setVisibility(View.GONE);
        }
        if (mLoadingReloadRoot != null) {
            mLoadingReloadRoot.setVisibility(View.VISIBLE);
        }
    }

    public void showLoad() {
        if (mLoadingGroup != null) {
            mLoadingGroup.setVisibility(View.VISIBLE);
        }
        if (mLoadingRoot != null) {
            mLoadingRoot.setVisibility(View.VISIBLE);
        }
        if (mLoadingReloadRoot != null) {
            mLoadingReloadRoot.setVisibility(View.GONE);
        }
    }

    /**
     * 授权点击事件调用
     */
    private void agree() {
        // Needs both SessionHelper values; without them the subclass gets onAppAuthInfoEmpty. This
        // runs on a button press and also right after an accepted response, so a successful load
        // hands the result to the subclass at once.
        if (TextUtils.isEmpty(SessionHelper.userToken)
                || TextUtils.isEmpty(SessionHelper.signSecret)) {
            onAppAuthInfoEmpty();
            return;
        }
        boolean isMobileGranted = isMobileChecked();

        if (mLastUserInfo != null) {
            String deviceSerial;
            // Picks the context source by SDK level, with API 23 (M) as the threshold.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                deviceSerial = SessionHelper.readSerialNumber(getContext());
            } else {
                deviceSerial = SessionHelper.readSerialNumber(getActivity());
            }
            // The device serial is written onto the stored result each time agree runs.
            mLastUserInfo.setDeviceSerial(deviceSerial);
        }

        onGetUserInfoSuccessed(mLastUserInfo, isMobileGranted);
    }

    private UserRecord getUserInfoFromLocalDB() {
        return mUserDbSearch.getCurrentUser();
    }

    /**
     * 根据用户信息从网络获取用户信息
     */
    private boolean getUserInfoFromNetwork(boolean needMobile) {
        // Returns false without starting a request when there is no logged-in user or no network,
        // and true once a request and its 15 s timeout have started.
        mUserDbSearch = UserDbSearch.getInstance(mContext);
        final String secret;
        UserRecord user = mUserDbSearch != null ?
                mUserDbSearch.getCurrentUser() : null;
        if (user != null) {
            userId = user.uid;
            userToken = user.token;
            secret = user.getSecret();
        } else {
            secret = null;
            userId = 0;
            userToken = "";
        }
        // A uid of 0 or an empty token means no login: the overlay is hidden and the subclass is
        // told.
        if (userId == 0 || TextUtils.isEmpty(userToken)) {
            hideStatus();
            onGetUserInfoUserNull();
            return false;
        }
        // When offline, the subclass gets code 404 with a string resource message, and the reload
        // panel is shown.
        if (!SessionHelper.isNetworkAvailable(mContext)) {
            onGetUserInfoNetFailed(404, getResString(R.string.user_result_error_network_unavilable));
            showFail();
            ToastHelper.showToast(getActivity(), "", Toast.LENGTH_SHORT);
            return false;
        }

        // Session values are captured now and travel in the callback; they are stored only when
        // the response is accepted.
        final String token = SessionHelper.userToken;
        final String signSecret = SessionHelper.signSecret;
        // Removes any earlier timeout so only one 15 s countdown runs; both callback outcomes
        // remove it again.
        mHandler.removeMessages(MSG_REQUEST_INFO_TIME_OUT);
        mHandler.sendEmptyMessageDelayed(MSG_REQUEST_INFO_TIME_OUT, 15000L);
        // The secret from the local record lets UserInfoCallback decide whether a follow-up
        // request is needed.
        UserInfoCallback userInfoCallback = new UserInfoCallback(BaseAuthFragment.this, secret, token, signSecret, needMobile);
        getInfoCall = mNetwork.getProfile(userId, userToken, userInfoCallback);
        return true;
    }

    /**
     * 处理用户信息请求的结果
     */
    protected void onGetUserInfoResponse(Response<JSONObject> response, String token, String signSecret,
                                         String mobile, boolean needMobile) {
        // Callers check the body first; ForwardingCallback passes the already-checked first
        // response.
        String result = response.body().toString();
        // Both stored entries are cleared and applied first, so a rejected or unparseable response
        // leaves them empty; they get encoded values only after the token check passes.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("", "");
        editor.putString("rbAuthSec", "");
        editor.apply();
        if (!TextUtils.isEmpty(result)) {
            try {
                // On an accepted token it builds the profile, shows the masked number or disables
                // the checkbox when the number is empty, hides the overlay and calls agree.
                if (!isTokenInvalid(new JSONObject(result))) {
                    editor.putString("", SessionHelper.encode(token));
                    editor.putString("rbAuthSec", SessionHelper.encode(signSecret));
                    editor.apply();
                    mLastUserInfo = getUserInfoResultFromUserInfo(UserInfo.fromJson(result), needMobile);
                    mLastUserMobile = mobile;
                    if (TextUtils.isEmpty(mobile)) {
                        disableMobileCheck();
                    } else {
                        setMobileCheckText("获取你的手机号码：" + mobileEncry(mobile));
                    }
                    hideStatus();
                    agree();
                    return;
                }
                // After the subclass is told, control falls through to the toast and reload panel,
                // the same as for an empty result or a parse exception.
                onGetUserInfoTokenInvalid();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ToastHelper.showToast(getActivity(), "", Toast.LENGTH_SHORT);
        showFail();
    }

    /**
     * 将用户信息转化为应用需要信息
     */
    private UserInfoResult getUserInfoResultFromUserInfo(UserInfo userInfo, boolean needMobile) {
        // Never returns null: null input gives an empty result, and fields set before an exception
        // stay set.
        UserInfoResult userInfoResult = new UserInfoResult();
        if (userInfo == null) {
            return userInfoResult;
        }
        try {
            userInfoResult.setUid(userInfo.getUid());
            userInfoResult.setRealname(userInfo.getRealname());
            userInfoResult.setGender(userInfo.getGender());
            userInfoResult.setAvatar(userInfo.getAvatar());

            String year = userInfo.getBirthYear();
            String month = userInfo.getBirthMonth();
            String day = userInfo.getBirthDay();

            // A signature is set only when year, month and day are all present; they are joined
            // with no separator, e.g. "1990", "5", "7" becomes "199057", and then digested.
            if (!(TextUtils.isEmpty(year) || TextUtils.isEmpty(month) || TextUtils.isEmpty(day))) {
                //用户填写完整信息，计算认证
                String realTime = year + "" + month + "" + day;
                String currentAuthTime = CodecConfig.digest(realTime);
                userInfoResult.setSignature(currentAuthTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfoResult;
    }

    /**
     * Uses the same rule as getUserInfoFromNetwork: a current record with a non-zero uid and a
     * non-empty token.
     */
    private boolean isUserLogin() {
        mUserDbSearch = UserDbSearch.getInstance(mContext);
        UserRecord user = mUserDbSearch != null ? mUserDbSearch.getCurrentUser() : null;
        return user != null && user.uid != 0 && !TextUtils.isEmpty(user.token);
    }

    public AuthListener2 getAuthListener() {
        return authListener;
    }

    public void setAuthListener(AuthListener2 authListener) {
        this.authListener = authListener;
    }

    /**
     * 手机号码加密字符串
     *
     * @param mobile 手机号
     * @return 加密之后的字符串
     */
    public String mobileEncry(String mobile) {
        // A null number is returned unchanged.
        if (mobile != null) {
            return mobile.replaceAll("", "$1****$2");
        }
        return mobile;
    }

    private boolean isTokenInvalid(JSONObject body) {
        if (body != null) {
            // Only the three listed errno values count as invalid; a missing errno reads as 0 and
            // passes.
            int errno = body.optInt("errno", 0);
            if (errno == 7009
                    || errno == 7012
                    || errno == 7200) {
                return true;
            }
        }
        return false;
    }

    protected abstract int getAuthAgreeBtnResId();

    protected abstract int getAuthAppIconImageViewResId();

    protected abstract int getAuthAppNameTextViewResId();

    protected abstract int getAuthBaseInfoCheck();

    protected abstract int getAuthMobileInfoCheck();

    /**
     * Its root must be a FrameLayout, because the loading overlay is added to it.
     */
    protected abstract int getFrameLayoutContentViewResId();

    protected abstract int getLoadingRoot();

    /**
     * Its layout params are replaced and it is added to the root FrameLayout, so it must not
     * already have a parent.
     */
    protected abstract ViewGroup getLoadingViewGroup();

    protected abstract int getLoadingViewReloadBtn();

    protected abstract int getLoadingViewReloadRoot();

    protected abstract int getRootResId();

    protected abstract void onAppAuthInfoEmpty();

    protected abstract void onGetUserInfoDataError(int errorCode, String errorMsg);

    /**
     * Receives 404 and a string resource message when there is no network.
     */
    protected abstract void onGetUserInfoNetFailed(int errorCode, String errorMsg);

    /**
     * The result can be null if agree runs before any accepted response.
     */
    protected abstract void onGetUserInfoSuccessed(UserInfoResult userInfoResult, boolean isMobileGranted);

    protected abstract void onGetUserInfoTokenInvalid();

    /**
     * Can be called from onCreate and again from getUserInfoFromNetwork.
     */
    protected abstract void onGetUserInfoUserNull();

}
