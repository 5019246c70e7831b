/*
 * Runs OPPO game-center sign-in and turns the token and ssoid it yields into a bind or login
 * request to the account backend. login stores the type, protocol ids and callbacks in the
 * singleton and checks the OPPO secret. It then chains the SDK's login, then requestStatus to read
 * token and ssoid, then requestUserInfo. realLogin picks the backend call from the stored type.
 * Each failure along the chain reports OPPO_FAIL through the stored fail callback when one is set,
 * and a new login replaces the callbacks of a pending one.
 */
package cn.melberix.android.account.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.gamecenter.GameCenterSdk;
import app.gamecenter.sdk.callback.RequestCallback;

import cn.melberix.android.account.bean.OPPOBindVO;
import cn.melberix.android.account.bean.OPPOLoginVO;
import cn.melberix.android.account.listener.NetFailResultListener;
import cn.melberix.android.account.listener.NetResultListener;
import cn.melberix.android.account.listener.NetSuccessResultListener;
import cn.melberix.android.account.net.AccountRequest;

import com.nearme.game.sdk.common.model.biz.ReqUserInfoParam;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OPPOManager {
    private static volatile OPPOManager mInstance;
    private List<String> mAgreeProtocolIds;
    private NetSuccessResultListener mSuccessResultListener;
    private NetFailResultListener mFailResultListener;
    private int type;
    private boolean checkBind;
    private volatile NetResultListener netResultListener;

    /**
     * Double-checked locking on the class; the volatile field ensures other threads see the
     * instance only once it is fully constructed.
     */
    public static OPPOManager getInstance() {
        if (mInstance == null) {
            synchronized (OPPOManager.class) {
                if (mInstance == null) {
                    mInstance = new OPPOManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Reads ssoid and token again from the status JSON. A missing key throws JSONException, which
     * the caller reports as OPPO_FAIL.
     */
    private void realLogin(JSONObject jsonObject) throws JSONException {
        String ssoid = jsonObject.getString("ssoid");
        String token = jsonObject.getString("token");
        // OPPO_BIND sends the app id, ssoid and token; OPPO_LOGIN also sends the PID and agreement
        // ids. For any other type no request is sent and no callback fires.
        switch (type) {
            case ConstantUtil.OPPO_BIND:
                OPPOBindVO obj = new OPPOBindVO();
                obj.setAppid(PlatformConfig.getOPPOId());
                obj.setSsoid(ssoid);
                obj.setToken(token);
                AccountRequest.bindOPPO(obj, mSuccessResultListener, mFailResultListener);
                break;
            case ConstantUtil.OPPO_LOGIN:
                OPPOLoginVO oppoLoginVO = new OPPOLoginVO();
                oppoLoginVO.setAppid(PlatformConfig.getOPPOId());
                oppoLoginVO.setPid(PlatformConfig.getPID());
                oppoLoginVO.setSsoid(ssoid);
                oppoLoginVO.setToken(token);
                oppoLoginVO.setAgreementIds(mAgreeProtocolIds);
                AccountRequest.loginByOPPO(oppoLoginVO, mSuccessResultListener, mFailResultListener);
                break;
        }
    }

    /**
     * 清空回调
     */
    public void clear() {
        // After clear, failure reports are dropped, since every report first checks the fail
        // callback for null.
        mSuccessResultListener = null;
        mFailResultListener = null;
    }

    public void login(boolean checkBind, List<String> agreeProtocolIds,
                      Activity activity, int type,
                      NetSuccessResultListener successResultListener,
                      NetFailResultListener failResultListener) {
        this.type = type;
        this.checkBind = checkBind;
        this.mAgreeProtocolIds = agreeProtocolIds;
        this.mSuccessResultListener = successResultListener;
        this.mFailResultListener = failResultListener;
        // The secret is checked after the fields are assigned, so the new callbacks stay stored
        // even when this throws IllegalArgumentException.
        if (TextUtils.isEmpty(PlatformConfig.getOPPOSecret())) {
            throw new IllegalArgumentException("Please call setOppoSecret to init!");
        }
        GameCenterSdk gameCenterSdk = GameCenterSdk.getInstance();
        gameCenterSdk.login(activity, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                // Token and ssoid come from requestStatus, not from the login callback's result.
                gameCenterSdk.requestStatus(new RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String token = jsonObject.getString("token");
                            String ssoid = jsonObject.getString("ssoid");
                            ReqUserInfoParam param = new ReqUserInfoParam(token, ssoid);
                            // realLogin does not wait for requestUserInfo to answer; the backend
                            // call uses the status JSON directly.
                            gameCenterSdk.requestUserInfo(param, new RequestCallback() {
                                @Override
                                public void onSuccess(String userInfoJsonStr) {
                                }

                                @Override
                                public void onFailure(String s, int i) {
                                }
                            });
                            realLogin(jsonObject);
                        } catch (Exception e) {
                            // Any exception in this block, including a missing JSON key here or in
                            // realLogin, becomes an OPPO_FAIL report.
                            e.printStackTrace();
                            if (mFailResultListener != null) {
                                mFailResultListener.onFailure(ConstantUtil.OPPO_FAIL,
                                        ConstantUtil.OPPO_FAIL_MESSAGE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String s, int i) {
                        if (mFailResultListener != null) {
                            mFailResultListener.onFailure(ConstantUtil.OPPO_FAIL, ConstantUtil.OPPO_FAIL_MESSAGE);
                        }
                    }
                });
            }

            // A failed SDK login is reported the same way as a failed status request.
            @Override
            public void onFailure(String s, int i) {
                if (mFailResultListener != null) {
                    mFailResultListener.onFailure(ConstantUtil.OPPO_FAIL, ConstantUtil.OPPO_FAIL_MESSAGE);
                }
            }
        });
    }

    public void logout(Context context) {
    }
}
