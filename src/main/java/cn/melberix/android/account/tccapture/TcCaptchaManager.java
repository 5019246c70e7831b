package cn.melberix.android.account.tccapture;

import android.content.Context;

import cn.melberix.android.account.bean.TencentCaptchaVO;
import cn.melberix.android.account.listener.NetFailResultListener;
import cn.melberix.android.account.listener.NetSuccessResultListener;

/**
 * 腾讯验证码：保存 appid 与回调后打开 TCCaptchaActivity；页面关闭时 destroy 清空。一次只进行一个验证。
 */
public class TcCaptchaManager {

    private static volatile TcCaptchaManager mInstance;

    private String mAppid;
    private NetSuccessResultListener<TencentCaptchaVO> mSucListener;
    private NetFailResultListener mFailListener;

    private TcCaptchaManager() {
    }

    public static TcCaptchaManager getInstance() {
        if (mInstance == null) {
            synchronized (TcCaptchaManager.class) {
                if (mInstance == null) {
                    mInstance = new TcCaptchaManager();
                }
            }
        }
        return mInstance;
    }

    public void validate(Context context, String appid, NetSuccessResultListener<TencentCaptchaVO> sucListener, NetFailResultListener failListener) {
        mAppid = appid;
        mSucListener = sucListener;
        mFailListener = failListener;
        TCCaptchaActivity.start(context);
    }

    public String getAppid() {
        return mAppid;
    }

    public NetSuccessResultListener<TencentCaptchaVO> getSucListener() {
        return mSucListener;
    }

    public NetFailResultListener getFailListener() {
        return mFailListener;
    }

    public void destroy() {
        mAppid = null;
        mSucListener = null;
        mFailListener = null;
    }
}
