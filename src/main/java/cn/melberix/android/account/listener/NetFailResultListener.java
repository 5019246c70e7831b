package cn.melberix.android.account.listener;

/**
 * 网络请求失败回调，errorCode 为 ConstantUtil 中的错误码或服务器返回的错误码
 */
public interface NetFailResultListener {
    void onFailure(String errorCode, String errorMessage);
}
