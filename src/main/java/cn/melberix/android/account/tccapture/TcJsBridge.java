package cn.melberix.android.account.tccapture;

import android.webkit.JavascriptInterface;

/**
 * 以 "jsBridge" 注入验证码页面，把页面结果转给 TcJsBridgeCallBack。方法在 WebView 的 JS 线程调用。
 */
public class TcJsBridge {

    private final TcJsBridgeCallBack mCallBack;

    public TcJsBridge(TcJsBridgeCallBack callBack) {
        mCallBack = callBack;
    }

    @JavascriptInterface
    public void onReady(int width, int height) {
        mCallBack.onReady(width, height);
    }

    @JavascriptInterface
    public void onSuccess(String ticket, String randstr) {
        mCallBack.onSuccess(ticket, randstr);
    }

    @JavascriptInterface
    public void onFailed(String errorCode, String errorMsg) {
        mCallBack.onFailed(errorCode, errorMsg);
    }
}
