package cn.melberix.android.account.listener;

/**
 * 微信分享结果回调
 */
public interface IShareResult {
    void onSuccess(String message);

    void onCancel(String message);

    void onFailure(String message);
}
