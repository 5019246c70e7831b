/*
 * Runs a NetEase captcha challenge. When the SDK returns a validate token, it sends that token and
 * the caller's app id to the server through AccountRequest.neteaseVerify. One shared instance
 * keeps the latest call's listeners and app id in fields that the captcha callback reads later, so
 * a newer call replaces the listeners of a pending one. The shorter validate overloads take the
 * captcha id, dim amount and language from the constant and fields, then delegate to the full
 * overload.
 */
package cn.melberix.android.account.netease;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.FloatRange;

import cn.melberix.android.account.bean.CaptchaVerifyVO;
import cn.melberix.android.account.bean.NeteaseRequest;
import cn.melberix.android.account.listener.NetFailResultListener;
import cn.melberix.android.account.listener.NetSuccessResultListener;
import cn.melberix.android.account.net.AccountRequest;

import com.netease.nis.captcha.Captcha;
import com.netease.nis.captcha.CaptchaConfiguration;
import com.netease.nis.captcha.CaptchaListener;

/**
 * 描述: 网易易盾验证工具类
 */
public class NeteaseCaptchaManager {
  private static final String DEFAULT_CAPTCHA_ID = "YOUR_CAPTCHA_ID";

  /**
   * Lazy holder: INSTANCE is created on the first call, and class initialization makes that happen
   * only once.
   */
  public static NeteaseCaptchaManager getInstance() {
    return SingletonInstance.INSTANCE;
  }

  /**
   * Clears the stored listeners and app id, so a failure callback that arrives afterwards finds
   * mFailListener null and reports nothing.
   */
  public void destroy() {
    mSucListener = null;
    mFailListener = null;
    mAppId = null;
  }

  /**
   * Only the overloads without a dimAmount parameter read this value, so it applies to the next
   * such call, not to a captcha already shown.
   */
  public void setDimAmount(@FloatRange(from = 0, to = 1) float dimAmount) {
    mDimAmount = dimAmount;
  }

  private static final float DEFAULT_DIM = 0.5f;

  private NeteaseCaptchaManager() {}

  private static class SingletonInstance {
    private static final NeteaseCaptchaManager INSTANCE = new NeteaseCaptchaManager();
  }

  private NetSuccessResultListener<CaptchaVerifyVO> mSucListener;
  private NetFailResultListener mFailListener;
  private String mAppId;
  private float mDimAmount = DEFAULT_DIM;
  /**
   * Read on every validate call as the SDK's failedMaxRetryCount, so a change affects only later
   * calls.
   */
  public int mRetryCount = 3;
  public CaptchaConfiguration.LangType mLangType = CaptchaConfiguration.LangType.LANG_ZH_CN;

  public void validate(
      Context context,
      String appId,
      NetSuccessResultListener<CaptchaVerifyVO> sucListener,
      NetFailResultListener failListener) {
    validate(context, appId, DEFAULT_CAPTCHA_ID, mDimAmount, mLangType, sucListener, failListener);
  }

  public void validate(
      Context context,
      String appId,
      String captchaId,
      NetSuccessResultListener<CaptchaVerifyVO> sucListener,
      NetFailResultListener failListener) {
    validate(context, appId, captchaId, mDimAmount, mLangType, sucListener, failListener);
  }

  public void validate(
      Context context,
      String appId,
      String captchaId,
      float dimAmount,
      CaptchaConfiguration.LangType langType,
      NetSuccessResultListener sucListener,
      NetFailResultListener failListener) {
    // These are stored before the SDK starts because mCaptchaListener reads them when the result
    // arrives.
    mSucListener = sucListener;
    mFailListener = failListener;
    mAppId = appId;
    CaptchaConfiguration configuration =
        new CaptchaConfiguration.Builder()
            .captchaId(captchaId)
            .listener(mCaptchaListener)
            .languageType(langType)
            .debug(false)
            .backgroundDimAmount(dimAmount)
            .failedMaxRetryCount(mRetryCount)
            .build(context);

    Captcha.getInstance().init(configuration).validate();
  }

  private final CaptchaListener mCaptchaListener =
      new CaptchaListener() {
        @Override
        public void onValidate(String result, String validate, String msg) {
          Log.e(
              "NeteaseCaptchaManager",
              "onValidate--result:" + result + ";validate:" + validate + ";msg:" + msg);

          // A non-empty token means the user passed the challenge, but the token still goes to the
          // server, whose reply reaches mSucListener or mFailListener. An empty token is reported
          // as a failure with the SDK's result and msg.
          if (!TextUtils.isEmpty(validate)) {
            NeteaseRequest request = new NeteaseRequest();
            request.setAppid(mAppId);
            request.setValidate(validate);
            AccountRequest.neteaseVerify(request, mSucListener, mFailListener);
          } else {
            if (mFailListener != null) {
              mFailListener.onFailure(result, msg);
            }
          }
        }

        @Override
        public void onError(int code, String msg) {
          if (mFailListener != null) {
            // The SDK's numeric error code is passed on as a string.
            mFailListener.onFailure(String.valueOf(code), msg);
          }
        }

        @Override
        public void onClose(Captcha.CloseType closeType) {}

        @Override
        public void onReady() {}
      };
}
