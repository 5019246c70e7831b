package cn.melberix.android.account.listener;

/**
 * 网络请求成功回调
 */
public interface NetSuccessResultListener<T> {
    void onSuccess(T result);
}
