package cn.melberix.android.account.nextdata;

import android.content.Context;

import cn.melberix.android.account.bean.CaptchaVerifyVO;
import cn.melberix.android.account.listener.NetFailResultListener;
import cn.melberix.android.account.listener.NetSuccessResultListener;
import cn.melberix.android.account.nextdata.bean.NextDataConfig;

/**
 * 数美验证码：保存配置与回调后打开 NextDataCaptchaActivity，页面在创建时读取。一次只进行一个验证。
 */
public class NextDataCaptchaManager {

    private static volatile NextDataCaptchaManager mInstance;

    private NextDataConfig mConfig;
    private NetSuccessResultListener<CaptchaVerifyVO> mSucListener;
    private NetFailResultListener mFailListener;

    private NextDataCaptchaManager() {
    }

    public static NextDataCaptchaManager getInstance() {
        if (mInstance == null) {
            synchronized (NextDataCaptchaManager.class) {
                if (mInstance == null) {
                    mInstance = new NextDataCaptchaManager();
                }
            }
        }
        return mInstance;
    }

    public void validate(Context context, NextDataConfig config, NetSuccessResultListener<CaptchaVerifyVO> sucListener, NetFailResultListener failListener) {
        mConfig = config;
        mSucListener = sucListener;
        mFailListener = failListener;
        NextDataCaptchaActivity.start(context);
    }

    public NextDataConfig getConfig() {
        return mConfig;
    }

    public NetSuccessResultListener<CaptchaVerifyVO> getSucListener() {
        return mSucListener;
    }

    public NetFailResultListener getFailListener() {
        return mFailListener;
    }
}
