/*
 * Drives WeChat sign-in and account binding, keeping the caller's listeners and request settings
 * in one process-wide instance. In the app path, wxRequest launches the installed WeChat app with
 * a fresh random state and leaves its listeners and settings here; WechatActivity reads them back
 * when the reply arrives and then calls clear. In the QR path, loginByWechatCode and
 * bindByWechatCode first fetch a signed nonce from the server and then start a QR-code
 * authorization. oAuthListener forwards the QR image and the result, and exchanges a granted code
 * through AccountRequest. Share results are also routed through the stored IShareResult.
 */
package cn.melberix.android.account.util;

import cn.melberix.android.account.listener.IShareResult;

import android.content.Context;
import android.text.TextUtils;

import cn.melberix.android.account.bean.WechatBindVO;
import cn.melberix.android.account.bean.WechatLoginResultVO;
import cn.melberix.android.account.bean.WechatLoginVO;
import cn.melberix.android.account.listener.AuthListener;
import cn.melberix.android.account.listener.NetFailResultListener;
import cn.melberix.android.account.listener.NetResultListener;
import cn.melberix.android.account.listener.NetSuccessResultListener;
import cn.melberix.android.account.listener.WechatCodeListener;
import cn.melberix.android.account.net.AccountRequest;

import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.SecureRandom;
import java.util.List;

public class WechatManager {

    /**
     * Marked volatile so that the double-checked locking in getInstance never hands out a
     * reference to a partly constructed object.
     */
    private static volatile WechatManager mInstance = null;
    private IShareResult mIshareResult;
    private IWXAPI mIWXAPI;
    /**
     * Request kind passed to wxRequest, which WechatActivity compares with
     * ConstantUtil.WECHAT_LOGIN and BIND_WECHAT to choose between login and bind.
     */
    private int type;
    private AuthListener mAuthListener;
    private NetSuccessResultListener mSuccessResultListener;
    private NetResultListener mNetResultListener;
    private NetFailResultListener mFailResultListener;
    private List<String> mAgreeProtocolIds;
    /**
     * State sent with the most recent app auth request. WechatActivity accepts a reply only if its
     * state equals this value, and null (before any request or after clear) rejects every reply.
     */
    private String mAuthState;
    private static final SecureRandom STATE_RANDOM = new SecureRandom();

    /**
     * Package-private, so callers outside this package must go through getInstance.
     */
    WechatManager() {}

    /**
     * Fills 16 secure random bytes and writes each one as two lowercase hex digits, giving a
     * 32-character string. The b & 0xff turns a negative byte such as -1 into 255, so it prints as
     * "ff" instead of a sign-extended value.
     */
    private static String newAuthState() {
        byte[] bytes = new byte[16];
        STATE_RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static WechatManager getInstance() {

        if (mInstance == null) {
            synchronized (WechatManager.class) {
                if (mInstance == null) {
                    mInstance = new WechatManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Stores the listeners, type and flags before anything else, because WechatActivity reads them
     * back when WeChat replies. Throws IllegalArgumentException when no app id is configured. If
     * WeChat is not installed, it notifies whichever of the two failure listeners is non-null and
     * returns without sending a request.
     */
    public void wxRequest(boolean checkBind, final List<String> agreeProtocolIds, AuthListener authListener, Context context, int type, NetSuccessResultListener netSuccessResultListener, NetFailResultListener netFailResultListener) {
        this.type = type;
        mAgreeProtocolIds = agreeProtocolIds;
        this.mSuccessResultListener = netSuccessResultListener;
        this.mFailResultListener = netFailResultListener;
        this.checkBind = checkBind;
        this.mAuthListener = authListener;

        String wechatAppId = PlatformConfig.getWechatAppId();
        if (TextUtils.isEmpty(wechatAppId)) {
            throw new IllegalArgumentException("Please call setWeChatAppKey to init!");
        }
        mIWXAPI = WXAPIFactory.createWXAPI(context, wechatAppId);
        if(!isWechatInstalled()){
            if (netFailResultListener!=null){
                netFailResultListener.onFailure(ConstantUtil.WECHAT_NOT_INSTALL, ConstantUtil.WECHAT_NOT_INSTALL_MESSAGE);
            }
            if (authListener!=null){
                authListener.onFailure(ConstantUtil.WECHAT_NOT_INSTALL, ConstantUtil.WECHAT_NOT_INSTALL_MESSAGE);
            }
            return;
        }

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // A new state is made for every request, so a reply that still carries an earlier
        // request's state no longer matches.
        mAuthState = newAuthState();
        req.state = mAuthState;
        mIWXAPI.sendReq(req);
    }

    public String getAuthState() {
        return mAuthState;
    }


    public AuthListener getAuthListener() {
        return mAuthListener;
    }

    public NetSuccessResultListener getNetSuccessResultListener() {
        return mSuccessResultListener;
    }

    public NetFailResultListener getNetFailResultListener() {
        return mFailResultListener;
    }

    public int getType() {
        return type;
    }

    private boolean checkBind;

    public boolean isCheckBind() {
        return checkBind;
    }

    public List<String> getAgreeProtocolIds() {
        return mAgreeProtocolIds;
    }

    /**
     * Called after each reply is handled. It drops the listeners, the API handle and the state,
     * but keeps type, checkBind and the protocol ids. Because the state becomes null, a late reply
     * fails the state check in WechatActivity.
     */
    public void clear() {
        mAuthListener = null;
        mIshareResult = null;
        mIWXAPI = null;
        mNetResultListener = null;
        mFailResultListener = null;
        mWechatCodeListener = null;
        mSuccessResultListener = null;
        mAuthState = null;
    }

    public void setIshareResult(IShareResult ishareResult) {
        mIshareResult = ishareResult;
    }

    public IShareResult getIshareResult() {
        return mIshareResult;
    }

    private boolean isWechatInstalled() {
        boolean isInstalled = mIWXAPI.isWXAppInstalled();
        if (!isInstalled) {
            LogUtils.d("您还未安装微信客户端");
            return false;
        }
        return true;
    }

    private WechatCodeListener mWechatCodeListener;
    /**
     * One DiffDevOAuth is shared by both QR flows. Each flow calls stopAuth on it first, so a new
     * QR session replaces any session still running.
     */
    private IDiffDevOAuth auth = DiffDevOAuthFactory.getDiffDevOAuth();
    /**
     * Read by oAuthListener when authorization completes: true sends the code to loginByWechat,
     * false sends it to bindWechat.
     */
    public boolean isLoginScan;

    /**
     * Replaces the stored code, success and failure listeners before starting. The server request
     * supplies the nonce, timestamp and signature that auth needs. If that request fails, the
     * caller's code listener receives WechatAuth_Err_NetworkErr directly, and the failure listener
     * is not called.
     */
    public void loginByWechatCode(WechatCodeListener wechatCodeListener, NetSuccessResultListener<WechatLoginResultVO> successResultListener, NetFailResultListener failResultListener) {
        stopWechatCode();
        isLoginScan = true;
        mWechatCodeListener = wechatCodeListener;
        mSuccessResultListener = successResultListener;
        mFailResultListener = failResultListener;
        AccountRequest.getWechatCode(wechatCodeVO -> {
                    auth.auth(PlatformConfig.getWechatAppId(), "snsapi_userinfo", wechatCodeVO.getNonce_str(), wechatCodeVO.getTime_stamp(), wechatCodeVO.getSignature(), oAuthListener);
                },
                (code, message) -> {
                    wechatCodeListener.onAuthFinish(OAuthErrCode.WechatAuth_Err_NetworkErr);
                });
    }

    /**
     * Same sequence as loginByWechatCode, except that isLoginScan is false and the success
     * listener receives a String.
     */
    public void bindByWechatCode( WechatCodeListener wechatCodeListener, NetSuccessResultListener<String> successResultListener, NetFailResultListener failResultListener) {
        stopWechatCode();
        isLoginScan = false;
        mWechatCodeListener = wechatCodeListener;
        mSuccessResultListener = successResultListener;
        mFailResultListener = failResultListener;

        AccountRequest.getWechatCode(wechatCodeVO -> {
                    auth.auth(PlatformConfig.getWechatAppId(), "snsapi_userinfo", wechatCodeVO.getNonce_str(), wechatCodeVO.getTime_stamp(), wechatCodeVO.getSignature(), oAuthListener);
                },
                (code, message) -> {
                    wechatCodeListener.onAuthFinish(OAuthErrCode.WechatAuth_Err_NetworkErr);
                });
    }

    private void stopWechatCode() {
        auth.stopAuth();
    }

    /**
     * Each callback returns early when no code listener is stored, for example after clear, so
     * late SDK events are ignored.
     */
    OAuthListener oAuthListener = new OAuthListener() {

        @Override
        public void onAuthGotQrcode(String classname, byte[] bitmaps) {
            if (mWechatCodeListener == null) {
                return;
            }
            mWechatCodeListener.onAuthGotQrcode(bitmaps);
        }

        @Override
        public void onQrcodeScanned() {
        }

        @Override
        public void onAuthFinish(OAuthErrCode errCode, String code) {
            if (mWechatCodeListener == null) {
                return;
            }
            // The caller learns every result code first. Only WechatAuth_Err_OK goes on to the
            // server exchange.
            mWechatCodeListener.onAuthFinish(errCode);
            if (OAuthErrCode.WechatAuth_Err_OK != errCode) {
                return;
            }
            if (isLoginScan) {
                WechatLoginVO wechatLoginVO = new WechatLoginVO();
                wechatLoginVO.setCode(code);
                wechatLoginVO.setApp_id(PlatformConfig.getWechatAppId());
                wechatLoginVO.setPid(PlatformConfig.getPID());
                // The success listener is called only when the result is non-null and a listener
                // is still stored at the time the reply arrives.
                AccountRequest.loginByWechat(wechatLoginVO,
                        (loginResult) -> {
                            if (loginResult != null && mSuccessResultListener != null) {
                                mSuccessResultListener.onSuccess(loginResult);
                            }
                        },
                        (errCode1, errMsg) -> {
                                if (mFailResultListener != null) {
                                    mFailResultListener.onFailure(errCode1, errMsg);
                                }
                        });
            } else {
                // Unlike the login request, the bind request carries no pid.
                WechatBindVO wechatCodeVO = new WechatBindVO();
                wechatCodeVO.setCode(code);
                wechatCodeVO.setApp_id(PlatformConfig.getWechatAppId());
                AccountRequest.bindWechat(wechatCodeVO,
                        (c) -> {
                            if (c != null && mSuccessResultListener != null) {
                                mSuccessResultListener.onSuccess(c);
                            }
                        },
                        (errCode1, errMsg) -> {
                                if (mFailResultListener != null) {
                                    mFailResultListener.onFailure(errCode1, errMsg);
                                }
                        });
            }
        }
    };


}
