/*
 * Shows a Shumei captcha web view in a dialog-sized window and reports the outcome only when the
 * activity is destroyed. The listeners come from NextDataCaptchaManager when the activity is
 * constructed, and the config when it is created. The captcha callback only records a rid or an
 * error and finishes. onDestroy then either sends the rid to the server through
 * AccountRequest.nextDataVerify or passes the recorded error to the failure listener.
 */
package cn.melberix.android.account.nextdata;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.melberix.android.account.R;
import cn.melberix.android.account.bean.CaptchaVerifyVO;
import cn.melberix.android.account.bean.NextDataRequest;
import cn.melberix.android.account.listener.NetFailResultListener;
import cn.melberix.android.account.listener.NetSuccessResultListener;
import cn.melberix.android.account.net.AccountRequest;
import cn.melberix.android.account.nextdata.bean.NextDataConfig;

import com.ishumei.sdk.captcha.SmCaptchaWebView;

/**
 * 描述:数美验证码
 */
public final class NextDataCaptchaActivity extends AppCompatActivity {
  private NextDataConfig mConfig;
  private NetFailResultListener mFailListener;
  private NetSuccessResultListener<CaptchaVerifyVO> mSucListener;

  /**
   * FLAG_ACTIVITY_NEW_TASK lets a Context that is not an activity start this screen.
   */
  public static void start(Context context) {
    Intent intent = new Intent(context, NextDataCaptchaActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_captcha_nextdata);
    // The config is read from the manager, not from the intent, so the manager must hold it before
    // start is called.
    NextDataConfig config = NextDataCaptchaManager.getInstance().getConfig();
    if (config == null) {
      if (mFailListener != null) {
        mFailListener.onFailure("", "数美验证码配置信息错误!");
      }
      // Already reported here, so onDestroy must not report it again.
      mFailListener = null;
      finish();
      return;
    }
    mConfig = config;
    // initWindow must run before initCaptchaView, which sizes the web view from the mCaptchaWidth
    // and mCaptchaHeight computed here.
    initWindow();
    // The same count is also given to the SDK as its retry setting in initCaptchaView.
    mReCheckNum = config.getReCheckNum();
    mLlCaptcha = findViewById(R.id.ll_captcha);
    mLlCaptcha.setBackgroundResource(config.getBgColorId());
    ImageView ivClose = findViewById(R.id.iv_close);
    ivClose.setVisibility(config.isNeedShowClose() ? View.VISIBLE : View.GONE);
    // Closing here before a rid is recorded makes onDestroy report failure with the default code
    // ND_1.
    ivClose.setOnClickListener(v -> finish());
    initCaptchaView(config);
  }

  private void initCaptchaView(NextDataConfig config) {
    SmCaptchaWebView smCaptchaWebView = new SmCaptchaWebView(this);
    // Color 0 is fully transparent, so the mLlCaptcha background shows through.
    smCaptchaWebView.setBackgroundColor(0);
    LinearLayout.LayoutParams layoutParams =
        new LinearLayout.LayoutParams(mCaptchaWidth, mCaptchaHeight);
    layoutParams.gravity = Gravity.CENTER;
    smCaptchaWebView.setLayoutParams(layoutParams);
    SmCaptchaWebView.SmOption configuration = new SmCaptchaWebView.SmOption();
    configuration.setOrganization("YOUR_ORGANIZATION_ID");
    configuration.setAppId("default");
    configuration.setMode(config.getCaptchaMode());
    configuration.setRetry(config.getReCheckNum());
    if (!TextUtils.isEmpty(config.getChannel())) {
      configuration.setChannel(config.getChannel());
    }
    String tip = config.getTip();
    if (!TextUtils.isEmpty(tip)) {
      configuration.setTipMessage(tip);
    }
    configuration.setHttps(true);
    int code = smCaptchaWebView.initWithOption(configuration, mCaptchaListener);
    // Any code other than SmCaptchaWebView.SMCAPTCHA_SUCCESS is reported to the failure listener once,
    // and the activity finishes without adding the view.
    if (SmCaptchaWebView.SMCAPTCHA_SUCCESS != code) {
      // 配置信息错误
      if (mFailListener != null) {
        mFailListener.onFailure(String.valueOf(code), "");
      }
      mFailListener = null;
      finish();
      return;
    }
    mLlCaptcha.removeAllViews();
    mLlCaptcha.addView(smCaptchaWebView);
  }

  private int getScreenWidth() {
    DisplayMetrics metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);
    return metrics.widthPixels;
  }

  private int getScreenHeight() {
    DisplayMetrics metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);
    return metrics.heightPixels;
  }

  private void initWindow() {
    setFinishOnTouchOutside(mConfig.isCloseByTouchOutside());
    Window window = this.getWindow();
    WindowManager.LayoutParams lp = window.getAttributes();
    int screenOrientation = getResources().getConfiguration().orientation;
    // Example, landscape: screen height 1080, width ratio 0.8 and WH ratio 2 give height 864 and
    // width 1728, and both are set on the window. Portrait: screen width 1080 gives width 864 and
    // height 432, but the window height wraps content and 432 only sizes the web view.
    if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
      // 横屏
      mCaptchaHeight = (int) (getScreenHeight() * mConfig.getCaptchaWidthRatio());
      mCaptchaWidth = (int) (mCaptchaHeight * mConfig.getWHRatio());
      lp.height = mCaptchaHeight;
      lp.width = mCaptchaWidth;
    } else {
      mCaptchaWidth = (int) (getScreenWidth() * mConfig.getCaptchaWidthRatio());
      mCaptchaHeight = (int) (mCaptchaWidth / mConfig.getWHRatio());
      lp.width = mCaptchaWidth;
      lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }
    lp.gravity = mConfig.getShowGravity();
    window.setAttributes(lp);
  }

  /**
   * mRid is set only when the captcha is passed. mErrorCode and mErrorMsg are set when the failure
   * budget runs out, and onError sets only the code. onDestroy reads all three.
   */
  private String mRid;
  private String mErrorCode;
  private String mErrorMsg;
  private int mReCheckNum; // 允许错误的次数
  private int mCaptchaWidth; // 验证码宽度
  private int mCaptchaHeight; // 验证码高度

  /**
   * Delivers the single result. An empty mRid means failure, with ND_1 when no code was recorded
   * and mErrorMsg, which stays null unless onSuccess ran out of retries. A rid is checked on the
   * server with the config's app id. mConfig is always set when mRid is, because the rid comes
   * from the captcha view built after mConfig.
   */
  @Override
  protected void onDestroy() {
    if (TextUtils.isEmpty(mRid)) {
      if (mFailListener != null) {
        if (TextUtils.isEmpty(mErrorCode)) {
          mErrorCode = "ND_1";
        }
        mFailListener.onFailure(mErrorCode, mErrorMsg);
      }
    } else {
      NextDataRequest request = new NextDataRequest();
      request.setRid(mRid);
      request.setAppid(mConfig.getAppId());
      AccountRequest.nextDataVerify(request, mSucListener, mFailListener);
    }
    super.onDestroy();
  }

  private LinearLayout mLlCaptcha;

  /**
   * The listeners are captured once here, so replacing them in the manager later does not affect
   * an activity that is already running.
   */
  public NextDataCaptchaActivity() {
    mSucListener = NextDataCaptchaManager.getInstance().getSucListener();
    mFailListener = NextDataCaptchaManager.getInstance().getFailListener();
  }

  private final SmCaptchaWebView.ResultListener mCaptchaListener =
      new SmCaptchaWebView.ResultListener() {
        @Override
        public void onSuccess(CharSequence msg, boolean resultCode) {
          if (resultCode) {
            // 成功
            mRid = msg.toString();
            finish();
          } else {
            // Example: with mReCheckNum 3, the third failed attempt brings it to 0 and ends with
            // ND_2. A config value of 0 or less ends on the first failure. onError uses the same
            // counter.
            mReCheckNum--;
            if (mReCheckNum <= 0) {
              mErrorCode = "ND_2";
              mErrorMsg = msg.toString();
              finish();
            }
          }
        }

        @Override
        public void onError(int i) {
          mReCheckNum--;
          if (mReCheckNum <= 0) {
            mErrorCode = String.valueOf(i);
            finish();
          }
        }

        @Override
        public void onReady() {}
      };
}
