/*
 * Receives WeChat's replies to auth and share requests and turns them into callbacks. The SDK's
 * intent reaches handleIntent from onCreate or onNewIntent, and handleIntent calls onResp. onResp
 * reads the listeners, type and state that WechatManager stored when the request was sent, and
 * checks the state on successful auth replies. It then exchanges a granted code with the server
 * for login or bind, or reports share results to the stored IShareResult. After every reply it
 * finishes and clears WechatManager.
 */
package cn.melberix.android.account.wxapi;

import cn.melberix.android.account.listener.IShareResult;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.melberix.android.account.bean.WechatBindVO;
import cn.melberix.android.account.bean.WechatLoginVO;
import cn.melberix.android.account.event.WxRespEvent;
import cn.melberix.android.account.listener.NetFailResultListener;
import cn.melberix.android.account.listener.NetSuccessResultListener;
import cn.melberix.android.account.net.AccountRequest;
import cn.melberix.android.account.util.ConstantUtil;
import cn.melberix.android.account.util.LogUtils;
import cn.melberix.android.account.util.PlatformConfig;
import cn.melberix.android.account.util.WechatManager;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "AssistActivity";
    private IWXAPI mAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAPI = WXAPIFactory.createWXAPI(this, PlatformConfig.getWechatAppId());
        mAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates the activity's intent so that getIntent returns the newest delivery when the
        // activity is reused.
        setIntent(intent);
        mAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * True only when a request state is pending and the reply is a SendAuth.Resp with an equal
     * state. For example, after clear the expected state is null, so the result is false.
     */
    private static boolean hasExpectedState(BaseResp baseResp) {
        String expected = WechatManager.getInstance().getAuthState();
        if (expected == null || !(baseResp instanceof SendAuth.Resp)) {
            return false;
        }
        return expected.equals(((SendAuth.Resp) baseResp).state);
    }

    @Override
    public void onResp(BaseResp baseResp) {

        NetSuccessResultListener successResultListener = WechatManager.getInstance().getNetSuccessResultListener();
        NetFailResultListener failResultListener = WechatManager.getInstance().getNetFailResultListener();
        //第1步授权，第2步分享
        boolean isAuthorize = false;
        boolean isShare = false;

        // An auth reply counts as authorization only when both listeners are stored, so the
        // branches below can call failResultListener without another null check. Without them, the
        // reply only closes the activity.
        switch (baseResp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                if (successResultListener != null && failResultListener != null) {
                    isAuthorize = true;
                }
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                isShare = true;
                break;
            default:
                break;
        }
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // A state mismatch is reported as a general WeChat failure, and no code is sent to
                // the server.
                if (isAuthorize && !hasExpectedState(baseResp)) {
                    failResultListener.onFailure(ConstantUtil.WECHAT_FAIL, ConstantUtil.WECHAT_FAIL_MESSAGE);
                } else if (isAuthorize){
                    WxRespEvent wxRespEvent = new WxRespEvent(baseResp);
                    if (wxRespEvent.isAuth() && wxRespEvent.isSuccess()) {
                        LogUtils.d("test");
                        // Holds the type given to wxRequest. Any value other than login or bind
                        // exchanges nothing.
                        int requestType = WechatManager.getInstance().getType();
                        if (ConstantUtil.WECHAT_LOGIN == requestType) {
                            WechatLoginVO wechatCodeVO = new WechatLoginVO();
                            wechatCodeVO.setCode(wxRespEvent.code());
                            wechatCodeVO.setApp_id(PlatformConfig.getWechatAppId());
                            wechatCodeVO.setPid(PlatformConfig.getPID());
                            // Only the login request carries the agreed protocol ids.
                            wechatCodeVO.setAgreeProtocolIds(WechatManager.getInstance().getAgreeProtocolIds());
                            AccountRequest.loginByWechat(wechatCodeVO, successResultListener, failResultListener);
                        } else if (ConstantUtil.BIND_WECHAT == requestType) {

                            // 作为绑定类型
                            WechatBindVO wechatCodeVO = new WechatBindVO();
                            wechatCodeVO.setCode(wxRespEvent.code());
                            wechatCodeVO.setApp_id(PlatformConfig.getWechatAppId());
                            AccountRequest.bindWechat(wechatCodeVO, successResultListener, failResultListener);
                        }

                    }
                }
                if (isShare) {
                    IShareResult ishareResult = WechatManager.getInstance().getIshareResult();
                    if (ishareResult!=null){
                       ishareResult.onSuccess("微信分享成功");
                    }
                }

                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (isAuthorize && failResultListener != null) {
                    failResultListener.onFailure(ConstantUtil.WECHAT_CANCEL, ConstantUtil.WECHAT_CANCEL_MESSAGE);
                }
                if (isShare) {
                    IShareResult ishareResult = WechatManager.getInstance().getIshareResult();
                    if (ishareResult!=null){
                        ishareResult.onCancel("微信分享取消");
                    }
                }
                break;
            default:
                if (isAuthorize && failResultListener != null) {
                    failResultListener.onFailure(ConstantUtil.WECHAT_FAIL, ConstantUtil.WECHAT_FAIL_MESSAGE);
                }
                if (isShare) {
                    IShareResult ishareResult = WechatManager.getInstance().getIshareResult();
                    if (ishareResult!=null){
                        ishareResult.onFailure("微信分享失败");
                    }
                }
                break;
        }
        // Runs after every reply, so the stored listeners serve one response only. A second reply
        // finds no listeners and a null state.
        finish();
        WechatManager.getInstance().clear();
    }
}
