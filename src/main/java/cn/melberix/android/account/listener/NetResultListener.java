package cn.melberix.android.account.listener;

/**
 * 同时接收成功与失败结果的回调
 */
public interface NetResultListener<T> extends NetSuccessResultListener<T>, NetFailResultListener {
}
