package cn.melberix.android.account.tccapture;

/**
 * 腾讯验证码页面回调
 */
public interface TcJsBridgeCallBack {

    void onFailed(String errorCode, String errorMsg);

    /**
     * 验证码加载完成，宽高单位 dp
     */
    void onReady(int width, int height);

    void onSuccess(String ticket, String randstr);
}
