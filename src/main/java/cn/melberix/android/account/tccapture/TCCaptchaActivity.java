/*
 * Shows a captcha web page in a small centered window and turns its outcome into a call on
 * listeners taken from TcCaptchaManager. start launches the activity, and onCreate makes the
 * window square to the screen. initCaptchaView then loads a local asset page and exposes a
 * TcJsBridge to its script. The page calls onReady to resize the WebView and reveal the close
 * icon, and onSuccess or onFailed to deliver a result and finish. hasResult is shared between
 * these callbacks and onDestroy, which sends failure ND_1 only when no result was delivered and
 * then destroys the manager.
 */
package cn.melberix.android.account.tccapture;

import internal.account.sdk.base.util.ScreenUtil;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.melberix.android.account.R;
import cn.melberix.android.account.bean.TencentCaptchaVO;
import cn.melberix.android.account.listener.NetFailResultListener;
import cn.melberix.android.account.listener.NetSuccessResultListener;

/**
 * <pre>
 *     desc   : 腾讯验证码Activity
 * </pre>
 */
public final class TCCaptchaActivity extends AppCompatActivity {

    private WebView mLlCaptcha;
    private ImageView ivClose;
    /**
     * Set before finish by onSuccess and onFailed, so onDestroy does not send a second failure,
     * ND_1, for the same run.
     */
    private Boolean hasResult = false;
    /**
     * Window size in pixels, set by initWindow; onReady caps the page's requested size at these
     * values.
     */
    private int mCaptchaHeight,mCaptchaWidth;
    private NetSuccessResultListener<TencentCaptchaVO> mSucListener;
    private NetFailResultListener mFailListener;

    /**
     * Listeners are read once, when the activity is constructed, so listeners set on the manager
     * later are not seen by this instance.
     */
    public TCCaptchaActivity() {
        mSucListener = TcCaptchaManager.getInstance().getSucListener();
        mFailListener = TcCaptchaManager.getInstance().getFailListener();
    }

    private int getScreenHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    private int getScreenWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    private void initCaptchaView() {
        WebSettings webSettings = mLlCaptcha.getSettings();
        webSettings.setUseWideViewPort(true);//关键点
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mLlCaptcha.setWebViewClient(new WebViewClient() {
            // Loads every navigation inside this WebView instead of handing the URL to another
            // app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //返回true表示webview已经处理该跳转
                view.loadUrl(url);
                return true;
            }
        });
        // JavaScript must be enabled for the page to call the bridge object, which its script
        // reaches under the name jsBridge.
        webSettings.setJavaScriptEnabled(true);
        mLlCaptcha.addJavascriptInterface(new TcJsBridge(new TcJsBridgeCallBack() {
            @Override
            public void onFailed(String errorCode, String errorMsg) {
                hasResult = true;
                if (mFailListener != null) {
                    mFailListener.onFailure("ND_2", errorMsg);
                }
                finish();
            }

            @Override
            public void onReady(int width, int height) {
                if (mLlCaptcha != null) {
                    // Bridge methods run off the main thread, so all view changes are posted to
                    // the WebView's thread.
                    mLlCaptcha.post(() -> {
                        try {
                            // The converted size is capped at the window size. For example, a
                            // converted width of 1200 px in a 1080 px window gives 1080, and the
                            // close icon's left margin becomes 540, half the captcha width.
                            int newWidth = Math.min(ScreenUtil.dpToPx(mLlCaptcha.getContext(), width), mCaptchaWidth);
                            ViewGroup.LayoutParams lp = mLlCaptcha.getLayoutParams();
                            lp.width = newWidth;
                            lp.height = Math.min(ScreenUtil.dpToPx(mLlCaptcha.getContext(), height), mCaptchaHeight);
                            mLlCaptcha.setLayoutParams(lp);
                            mLlCaptcha.setVisibility(View.VISIBLE);
                            if (ivClose != null) {
                                LinearLayout.LayoutParams ivCloseLayoutParams = (LinearLayout.LayoutParams) ivClose.getLayoutParams();
                                ivCloseLayoutParams.leftMargin = newWidth / 2;
                                ivClose.setLayoutParams(ivCloseLayoutParams);
                                ivClose.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    });
                }
            }

            @Override
            public void onSuccess(String ticket, String randstr) {
                hasResult = true;
                if (mSucListener != null) {
                    TencentCaptchaVO tencentCaptchaVO = new TencentCaptchaVO(ticket, randstr, TcCaptchaManager.getInstance().getAppid());
                    mSucListener.onSuccess(tencentCaptchaVO);
                }
                finish();
            }
        }), "jsBridge");
        // Loads the page from the app's assets; only that page's calls to jsBridge resize the view
        // or produce a result.
        mLlCaptcha.loadUrl("file:///android_asset/tenect.html");
    }

    private void initWindow() {
        // Touching outside the window finishes the activity without a result, so onDestroy reports
        // ND_1.
        setFinishOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        int orientation = getResources().getConfiguration().orientation;
        // The window is always square. Landscape uses 90% of the screen height for both sides, so
        // a 1080 px height gives 972 x 972. Portrait uses the full screen width, so 1080 gives
        // 1080 x 1080.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mCaptchaHeight = (int) (getScreenHeight() * 0.9f);
            wl.height = mCaptchaHeight;
            mCaptchaWidth = wl.height;
            wl.width = mCaptchaWidth;
        } else {
            mCaptchaWidth = getScreenWidth();
            wl.width = mCaptchaWidth;
            mCaptchaHeight = wl.width;
            wl.height = mCaptchaHeight;
        }
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the framework rejects window features requested
        // after content is added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_captcha_tc);
        initWindow();
        mLlCaptcha = findViewById(R.id.ll_captcha);
        // Color 0 is fully transparent, so the window shows through until the page draws.
        mLlCaptcha.setBackgroundColor(0);
        ivClose = findViewById(R.id.iv_close);
        // Closing with the icon also finishes without a result, which onDestroy reports as ND_1.
        ivClose.setOnClickListener(v -> finish());
        initCaptchaView();
    }

    @Override
    protected void onDestroy() {
        // Sends ND_1 only if neither bridge result arrived. The manager is destroyed afterwards;
        // the listener references held in this activity still serve this call.
        if (!hasResult && mFailListener != null) {
            mFailListener.onFailure("ND_1", "");
        }
        TcCaptchaManager.getInstance().destroy();
        super.onDestroy();
    }

    /**
     * A null context is reported to the manager's fail listener with an empty code. Otherwise
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application, start the
     * screen.
     */
    public static void start(Context context) {
        if (context == null) {
            NetFailResultListener failListener = TcCaptchaManager.getInstance().getFailListener();
            if (failListener != null) {
                failListener.onFailure("", "context为空!");
            }
            return;
        }
        Intent intent = new Intent(context, TCCaptchaActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
