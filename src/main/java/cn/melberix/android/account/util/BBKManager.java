/*
 * Runs a login through an external account-authorization service and passes the returned code to
 * the app's own login request. bindService must run first: it builds an AccountAuth that binds
 * automatically and tracks the connection in isBindService. login stores the caller's listeners in
 * shared fields, refuses when not connected, and sends an authorize request. The answer arrives in
 * callBack, which either forwards a BBKLoginVO to AccountRequest.loginByBBK with those same
 * listeners or maps the response state to a failure message. clear drops the listeners and
 * unbinds.
 */
package cn.melberix.android.account.util;

import static cn.melberix.android.account.util.ConstantUtil.BBK_FAIL;
import static cn.melberix.android.account.util.ConstantUtil.BBK_FAIL_MESSAGE;
import static cn.melberix.android.account.util.ConstantUtil.BBK_USER_CENTER_ERROR_VERSION;
import static cn.melberix.android.account.util.ConstantUtil.BBK_USER_UNBIND_SERVICE;
import static cn.melberix.android.account.util.ConstantUtil.BBK_USER_WRONG_CLIEBT_ID_KEY;
import static cn.melberix.android.account.util.ConstantUtil.BBK_USER_WRONG_PACKAGEID;

import android.app.Activity;
import android.text.TextUtils;

import vendor.device.account.auth.sdk.client.AccountAuth;
import app.auth.request.AuthorizeRequest;
import app.auth.response.ApiResponse;

import cn.melberix.android.account.bean.BBKLoginVO;
import cn.melberix.android.account.listener.NetFailResultListener;
import cn.melberix.android.account.listener.NetSuccessResultListener;
import cn.melberix.android.account.net.AccountRequest;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

/**
 * Description : BBK管理类
 */

public class BBKManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile BBKManager mInstance;
    /**
     * Shared by login and callBack. A second login before the first answers replaces these, so
     * only the latest caller hears the outcome.
     */
    private NetSuccessResultListener mSuccessResultListener;
    private NetFailResultListener mFailResultListener;
    private AccountAuth bfcAccountAuth;
    private boolean isBindService = false;

    private final AccountAuth.AuthCallback callBack = new AccountAuth.AuthCallback() {
        @Override
        public void onResponse(int errCode, String errorMsg, String data) {
            // Empty data returns without calling either listener, so the caller receives no result
            // at all.
            if (TextUtils.isEmpty(data)) {
                return;
            }
            // Only errCode 1 is parsed; any other code reports BBK_FAIL_MESSAGE.
            if (errCode == 1) {
                Gson gson = new Gson();
                ApiResponse response = gson.fromJson(data, ApiResponse.class);
                if (response.isSuccess()) {
                    // Assumes the data is a JSON object that Gson parsed into a LinkedTreeMap. Its
                    // code entry is sent on as a string together with the platform PID.
                    LinkedTreeMap map = (LinkedTreeMap) response.getData();
                    String code = map.get("code").toString();
                    BBKLoginVO bbkLoginVO = new BBKLoginVO();
                    bbkLoginVO.setCode(code);
                    bbkLoginVO.setPid(PlatformConfig.getPID());
                    AccountRequest.loginByBBK(bbkLoginVO, mSuccessResultListener, mFailResultListener);
                } else {
                    if (mFailResultListener != null) {
                        // Every failure uses code BBK_FAIL and differs only by message. For
                        // example, stateInfo 5002 gives BBK_USER_UNBIND_SERVICE, and an unlisted
                        // state such as 9999 gives BBK_FAIL_MESSAGE.
                        if (response.getStateInfo().equals("5000")) {
                            mFailResultListener.onFailure(BBK_FAIL, BBK_USER_CENTER_ERROR_VERSION);
                        } else if (response.getStateInfo().equals("5002")) {
                            mFailResultListener.onFailure(BBK_FAIL, BBK_USER_UNBIND_SERVICE);
                        } else if (response.getStateInfo().equals("1006")) {
                            mFailResultListener.onFailure(BBK_FAIL, BBK_USER_WRONG_PACKAGEID);
                        } else if (response.getStateInfo().equals("1001")) {
                            mFailResultListener.onFailure(BBK_FAIL, BBK_USER_WRONG_CLIEBT_ID_KEY);
                        } else {
                            mFailResultListener.onFailure(BBK_FAIL, BBK_FAIL_MESSAGE);
                        }
                    }
                }
            } else {
                if (mFailResultListener != null) {
                    mFailResultListener.onFailure(BBK_FAIL, BBK_FAIL_MESSAGE);
                }
            }
        }
    };

    public static BBKManager getInstance() {
        if (mInstance == null) {
            synchronized (BBKManager.class) {
                if (mInstance == null) {
                    mInstance = new BBKManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 绑定服务
     */
    public void bindService(Activity activity) {
        // Each call builds a new AccountAuth and connects it with the shared callBack;
        // isBindService becomes true only after onConnected fires.
        bfcAccountAuth = new AccountAuth.Builder()
                .setAutoBind(true)
                .build(activity);
        bfcAccountAuth.connect(activity, callBack, new AccountAuth.ConnectionCallback() {
            @Override
            public void onConnected() {
                isBindService = true;
            }

            @Override
            public void onDisconnected() {
                isBindService = false;
            }
        });
    }

    /**
     * 解绑服务
     */
    public void clear(Activity activity) {
        // Listeners are cleared first, so the fail branches in a later callBack find null and
        // report nothing. Errors from unbind, including when bindService never ran, are printed
        // and not thrown.
        mSuccessResultListener = null;
        mFailResultListener = null;
        try {
            bfcAccountAuth.unbind(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void login(Activity activity, NetSuccessResultListener successResultListener, NetFailResultListener failResultListener) {
        this.mSuccessResultListener = successResultListener;
        this.mFailResultListener = failResultListener;
        // The listeners are stored before this check, so the not-bound failure goes to the current
        // caller.
        if (!isBindService) {
            if (mFailResultListener != null) {
                mFailResultListener.onFailure(BBK_FAIL, BBK_USER_UNBIND_SERVICE);
            }
            return;
        }
        AuthorizeRequest request = new AuthorizeRequest.AuthorizeRequestBuilder()
                .setClientId(PlatformConfig.getBbkClientId())                   //控制端ID
                .setClientKey(PlatformConfig.getBbkClientKey())                 //控制端密钥
                .setClientKeyArgument(PlatformConfig.getBbkClientArgument())    //控制端密钥参数
                .setScope("USER_INFO_GRADE")                                    //scope
                .setState(PlatformConfig.getPID())                              //state
                .build(activity);
        // The result comes back asynchronously through the callBack given in bindService, not from
        // this call.
        bfcAccountAuth.authorize(activity, request);
    }
}
