/*
 * Wraps the Tencent QQ SDK for logging in with QQ and for binding a QQ account. login stores the
 * request type, agreement ids and listeners, creates a Tencent instance and starts authorization
 * with the single shared mIUiListener. The host activity must pass its activity result to
 * setIUiListener so that the SDK can deliver the outcome to that listener. On completion the
 * listener reads the access token and, by type, sends a login or bind request through
 * AccountRequest. Errors, cancellation and a missing QQ install each reach the fail listener with
 * their own codes.
 */
package cn.melberix.android.account.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.melberix.android.account.bean.QQBindVO;
import cn.melberix.android.account.bean.QQLoginVO;
import cn.melberix.android.account.listener.AuthListener;
import cn.melberix.android.account.listener.NetFailResultListener;
import cn.melberix.android.account.listener.NetResultListener;
import cn.melberix.android.account.listener.NetSuccessResultListener;
import cn.melberix.android.account.net.AccountRequest;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.List;

import org.json.JSONObject;

public class QQManager {

    /**
     * Double-checked locking. volatile ensures another thread never sees a partly built instance.
     */
    private volatile static QQManager mInstance = null;

    public static QQManager getInstance() {
        if (mInstance == null) {
            synchronized (QQManager.class) {
                if (mInstance == null) {
                    mInstance = new QQManager();
                }
            }
        }
        return mInstance;
    }

    private NetSuccessResultListener mSuccessResultListener;
    private NetFailResultListener mFailResultListener;
    private AuthListener mAuthListener;

    private List<String> mAgreeProtocolIds;

    // 100: login with QQ, 101: bind QQ
    private int type;
    private boolean checkBind;

    private Tencent mTencent;
    /**
     * One listener object serves every login call and reads the fields when it fires, so it uses
     * the type and listeners from the most recent login.
     */
    private IUiListener mIUiListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            JSONObject jsonObject = (JSONObject) response;
            // After clear(), or when either listener was null, a completed authorization is
            // dropped with no callback.
            if(mSuccessResultListener == null || mFailResultListener == null){
                return;
            }
            try {
                // A missing access_token makes getString throw, and the catch below reports it as
                // QQ_FAIL.
                String accessToken = jsonObject.getString("access_token");
                // If type matches neither constant, no request is sent and no listener is called.
                if(ConstantUtil.QQ_LOGIN == type){
                    QQLoginVO qqLoginVO = new QQLoginVO();
                    qqLoginVO.setAccess_token(accessToken);
                    qqLoginVO.setApp_id(PlatformConfig.getQqAppId());
                    qqLoginVO.setPid(PlatformConfig.getPID());
                    qqLoginVO.setAgreementIds(mAgreeProtocolIds);
                    AccountRequest.loginByQQ(qqLoginVO, mSuccessResultListener, mFailResultListener);
                }else if(ConstantUtil.BIND_QQ == type){
                    QQBindVO qqBindVO = new QQBindVO();
                    qqBindVO.setAccess_token(accessToken);
                    qqBindVO.setApp_id(PlatformConfig.getQqAppId());
                    AccountRequest.bindQQ(qqBindVO, mSuccessResultListener, mFailResultListener);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if(mFailResultListener != null){
                    mFailResultListener.onFailure(ConstantUtil.QQ_FAIL, ConstantUtil.QQ_FAIL_MESSAGE);
                }
            }
        }

        @Override
        public void onError(UiError uiError) {
            LogUtils.d("uiError:" + uiError);
            if(mFailResultListener != null){
                mFailResultListener.onFailure(ConstantUtil.QQ_FAIL, ConstantUtil.QQ_FAIL_MESSAGE);
            }
        }

        @Override
        public void onCancel() {
            LogUtils.d("onCancel");
            if(mFailResultListener != null){
                mFailResultListener.onFailure(ConstantUtil.QQ_CANCEL, ConstantUtil.QQ_CANCEL_MESSAGE);
            }
        }

        @Override
        public void onWarning(int i) {

        }
    };

    private volatile NetResultListener netResultListener;

    public void clear() {
        mSuccessResultListener = null;
        mFailResultListener = null;
        mAuthListener = null;
    }

    public void login(boolean checkBind, AuthListener listener, List<String> agreeProtocolId, Activity activity, int type, NetSuccessResultListener successResultListener, NetFailResultListener failResultListener) {
        this.type = type;
        this.checkBind = checkBind;
        this.mAgreeProtocolIds = agreeProtocolId;
        this.mSuccessResultListener = successResultListener;
        this.mFailResultListener = failResultListener;
        // This check runs after the fields are assigned, so they keep the new values even when the
        // exception is thrown.
        if (TextUtils.isEmpty(PlatformConfig.getQqAppId())) {
            throw new IllegalArgumentException("Please call setQQAppKey to init!");
        }
        // A new Tencent instance is created on every call and kept for logout.
        mTencent = Tencent.createInstance(PlatformConfig.getQqAppId(), activity);
        if (!mTencent.isQQInstalled(activity)) {
            if(mFailResultListener != null){
                mFailResultListener.onFailure(ConstantUtil.QQ_NOT_INSTALL, ConstantUtil.QQ_NOT_INSTALL_MESSAGE);
            }
            return;
        }
        // Any valid session is ended first, so the login below always starts with no session.
        if(mTencent.isSessionValid()){
            mTencent.logout(activity);
        }
        mTencent.login(activity, "all", mIUiListener);
    }

    /**
     * Does nothing until login has created mTencent.
     */
    public void logout(Context context){
        if(null == mTencent){
            return;
        }
        mTencent.logout(context);
    }

    /**
     * Hands the activity result to the SDK with mIUiListener. Without this call, onComplete,
     * onError and onCancel are never reached.
     */
    public void setIUiListener(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);
    }
}
