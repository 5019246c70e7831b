package cn.melberix.android.account.listener;

/**
 * 第三方授权失败回调（如微信未安装）
 */
public interface AuthListener {
    void onFailure(String errorCode, String errorMessage);
}
