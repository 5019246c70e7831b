/*
 * Static helpers that build agreement requests, call ProtocolApi through the HttpControl
 * singleton, and pass results to success and failure listeners through CommonSubscriber. Each call
 * does its network work on the io scheduler, delivers results on the Android main thread, and
 * returns the Disposable so the caller can cancel it. The calls that need a token read it from
 * PlatformConfig at call time, and HttpControl must already be initialised.
 */
package cn.melberix.android.account.net;

import androidx.annotation.NonNull;

import cn.melberix.android.account.bean.ProtocolInfo;
import cn.melberix.android.account.bean.ProtocolsListRequest;
import cn.melberix.android.account.bean.ProtocolsListResult;
import cn.melberix.android.account.bean.SignProtocolsRequest;
import cn.melberix.android.account.listener.NetFailResultListener;
import cn.melberix.android.account.listener.NetSuccessResultListener;
import cn.melberix.android.account.rx.CommonSubscriber;
import cn.melberix.android.account.util.LogUtils;
import cn.melberix.android.account.util.PlatformConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProtocolRequest {

    /**
     * Fallback agreement with id "-1" and empty strings, given to the success listener when
     * requestProtocols fails with fallback on; a caller can tell it apart by that id.
     */
    private static final ProtocolInfo defaultProtocol = new ProtocolInfo("-1", "", "");

    /**
     * The private constructor prevents instances; the class is used only through its static
     * methods.
     */
    private ProtocolRequest() {
    }

    /**
     * 获取用户协议
     */
    public static Disposable requestProtocolList(@NonNull String PID, NetSuccessResultListener<ProtocolsListResult> successResultListener, NetFailResultListener failResultListener) {
        // The same three agreement codes are requested on every call; only the PID comes from the
        // caller.
        List<String> codeList = new ArrayList<>();
        codeList.add("userserviceProtocol");
        codeList.add("privacyProtocol");
        codeList.add("childrenPrivacyProtectProtocol");

        ProtocolsListRequest protocolsListRequest = new ProtocolsListRequest();
        protocolsListRequest.setPid(PID);
        protocolsListRequest.setCodeList(codeList);


        return HttpControl.getInstance().getProtocolApi()
                .getProtocolList(protocolsListRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())  //订阅结果在主线程执行
                .subscribeWith(new CommonSubscriber<ProtocolsListResult>(successResultListener, failResultListener) {
                });

    }

    /**
     * 获取用户协议
     */
    public static Disposable requestProtocols(boolean isUseDefaultWhenFail, NetSuccessResultListener<List<ProtocolInfo>> successResultListener, NetFailResultListener failResultListener) {
        return HttpControl.getInstance().getProtocolApi()
                .getProtocolList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())  //订阅结果在主线程执行
                .subscribeWith(new CommonSubscriber<List<ProtocolInfo>>(successResultListener, failResultListener) {
                    // With fallback on, a failure reaches the success listener as a one-element
                    // list holding defaultProtocol, and the failure listener is never called. The
                    // success listener must therefore be non-null whenever isUseDefaultWhenFail is
                    // true.
                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        if (isUseDefaultWhenFail) {
                            successResultListener.onSuccess(Collections.singletonList(defaultProtocol));
                        } else {
                            super.onFailure(errorCode, errorMessage);
                            LogUtils.e("onFailure: requestTicket1");
                        }
                    }
                });

    }

    /**
     * 查询协议状态
     */
    public static Disposable requestProtocolsStatus(NetSuccessResultListener<List<ProtocolInfo>> successResultListener, NetFailResultListener failResultListener) {
        // The stored token value is sent as-is as the Authorization header, so any scheme prefix
        // must already be part of it.
        String token = PlatformConfig.getTokenValue();
        return HttpControl.getInstance().getProtocolApi()
                .getProtocolsStatus(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())  //订阅结果在主线程执行
                .subscribeWith(new CommonSubscriber<List<ProtocolInfo>>(successResultListener, failResultListener) {
                });

    }

    /**
     * 同意协议状态
     */
    public static Disposable signProtocols(@NonNull List<String> agreementIds, NetSuccessResultListener<List<ProtocolInfo>> successResultListener, NetFailResultListener failResultListener) {
        // Read at call time, so signing uses whatever token is current when this method runs.
        String token = PlatformConfig.getTokenValue();
        SignProtocolsRequest signProtocol = new SignProtocolsRequest();
        // The body carries only the agreement ids, passed as given, including an empty list.
        signProtocol.setAgreementIds(agreementIds);
        return HttpControl.getInstance().getProtocolApi()
                .signProtocols(token, signProtocol)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())  //订阅结果在主线程执行
                .subscribeWith(new CommonSubscriber<List<ProtocolInfo>>(successResultListener, failResultListener) {
                });

    }

}
