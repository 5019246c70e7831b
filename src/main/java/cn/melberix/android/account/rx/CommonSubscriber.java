package cn.melberix.android.account.rx;

import cn.melberix.android.account.listener.NetFailResultListener;
import cn.melberix.android.account.listener.NetSuccessResultListener;
import cn.melberix.android.account.util.ConstantUtil;
import cn.melberix.android.account.util.LogUtils;

import io.reactivex.subscribers.DisposableSubscriber;

import java.io.IOException;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * 统一处理 Response：2xx 交给成功回调，其余解析服务器错误体（error_code / error_name）交给失败回调。
 * 子类可覆写 onFailure 改变失败处理。
 */
public abstract class CommonSubscriber<T> extends DisposableSubscriber<Response<T>> {

    private final NetSuccessResultListener<T> mSuccessResultListener;
    private final NetFailResultListener mFailResultListener;

    public CommonSubscriber(NetSuccessResultListener<T> successResultListener, NetFailResultListener failResultListener) {
        mSuccessResultListener = successResultListener;
        mFailResultListener = failResultListener;
    }

    @Override
    public void onNext(Response<T> response) {
        if (response.isSuccessful()) {
            if (mSuccessResultListener != null) {
                mSuccessResultListener.onSuccess(response.body());
            }
            return;
        }
        if (response.code() == 401) {
            onFailure(ConstantUtil.TOKEN_IS_EXPIRED, response.message());
            return;
        }
        String code = ConstantUtil.OTHER_ERROR;
        String message = response.message();
        try {
            if (response.errorBody() != null) {
                JSONObject error = new JSONObject(response.errorBody().string());
                code = error.optString("error_code", code);
                message = error.optString("error_name", message);
            }
        } catch (Exception e) {
            LogUtils.e("parse error body", e);
        }
        onFailure(code, message);
    }

    @Override
    public void onError(Throwable t) {
        LogUtils.e("request error", t);
        if (t instanceof IOException) {
            onFailure(ConstantUtil.NET_ERROR, t.getMessage());
        } else {
            onFailure(ConstantUtil.OTHER_ERROR, t.getMessage());
        }
    }

    @Override
    public void onComplete() {
    }

    public void onFailure(String errorCode, String errorMessage) {
        if (mFailResultListener != null) {
            mFailResultListener.onFailure(errorCode, errorMessage);
        }
    }
}
