/*
 * Drives a Geetest captcha challenge through one shared instance, which holds a GT3GeetestUtils,
 * its config and the caller's result listener. getGeetest creates the utils if needed, builds a
 * fresh config with a listener and starts the custom flow. When the user taps the button, the
 * register call fetches challenge data from the account backend and hands it to the SDK; the
 * dialog's result is then posted back for secondary verification. Success shows the success dialog
 * and passes the verification object to the listener, while request or JSON failures show the
 * failed dialog. onCreate, onConfigurationChanged and onDestroy recreate, re-layout and release
 * the utils.
 */
package cn.melberix.android.account.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import cn.melberix.android.account.bean.GeetestRegisterRequestVO;
import cn.melberix.android.account.listener.GeetestListener;
import cn.melberix.android.account.net.AccountRequest;

import com.geetest.sdk.GT3ConfigBean;
import com.geetest.sdk.GT3ErrorBean;
import com.geetest.sdk.GT3GeetestUtils;
import com.geetest.sdk.GT3Listener;
import com.google.gson.JsonObject;

import java.lang.ref.WeakReference;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class GeetestRequest {
    private static final String APPID = "appid";
    private static String TAG = GeetestRequest.class.getSimpleName() + "--->";
    private static final String captchaURL =
            "https://dev-open-service.example/captcha/geetest/register";
    private static final String validateURL =
            "https://dev-open-service.example/captcha/geetest/verify";
    private GT3GeetestUtils gt3GeetestUtils;
    private GT3ConfigBean gt3ConfigBean;
    private GeetestListener mGeetestListener;

    private static volatile GeetestRequest mInstance;


    /**
     * Double-checked locking on the class; the volatile field ensures other threads see the
     * instance only once it is fully constructed.
     */
    public static GeetestRequest getInstance() {
        if (mInstance == null) {
            synchronized (GeetestRequest.class) {
                if (mInstance == null) {
                    mInstance = new GeetestRequest();
                }
            }
        }
        return mInstance;
    }

    private void customVerity(String appid) {
        // Each getGeetest call replaces the config, and the listener below captures that call's
        // appid.
        gt3ConfigBean = new GT3ConfigBean();
        //设置验证模式
        gt3ConfigBean.setPattern(1);
        //设置点击灰色区域是否消失
        gt3ConfigBean.setCanceledOnTouchOutside(false);
        //设置语言
        gt3ConfigBean.setLang(null);
        //设置加载webview超时时间，单位毫秒
        gt3ConfigBean.setTimeout(10000);
        //设置webview请求超时(用户点选或滑动后的请求)
        gt3ConfigBean.setWebviewTimeout(10000);
        //非预判断的自定义api1和api2实现
        gt3ConfigBean.setListener(new GT3Listener() {
            /**
             * 点击按钮，开始验证
             */
            @Override
            public void onButtonClick() {
                JsonObject param = new JsonObject();
                param.addProperty(APPID, appid);
                // Registration with the appid is requested only when the user starts the
                // challenge.
                geestRegister(appid);
            }

            @Override
            public void onDialogReady(String message) {
                Log.e(TAG, "GT3BaseListener-->onDialogReady-->" + message);
            }

            @Override
            public void onDialogResult(String result) {
                Log.e(TAG, "GT3BaseListener-->onDialogResult-->" + result);
                // The SDK's result is parsed, tagged with the appid and posted for verification;
                // malformed JSON shows the failed dialog instead.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    jsonObject.put(APPID, appid);
                    Log.e(TAG, "--------" + jsonObject.toString());
                    geestVerify(jsonObject.toString());
                } catch (Exception e) {
                    gt3GeetestUtils.showFailedDialog();
                }
            }

            @Override
            public void onStatistics(String message) {
                Log.e(TAG, "GT3BaseListener-->onStatistics-->" + message);
            }

            @Override
            public void onClosed(int msg) {
                Log.e(TAG, "GT3BaseListener-->onClosed-->" + msg);
            }

            @Override
            public void onSuccess(String result) {
                Log.e(TAG, "GT3BaseListener-->onSuccess-->" + result);
            }

            @Override
            public void onFailed(GT3ErrorBean errorBean) {
                Log.e(TAG, "GT3BaseListener-->onFailed-->" + errorBean.toString());
            }

            @Override
            public void onReceiveCaptchaCode(int code) {

            }
        });
        // The config is installed before startCustomFlow, and the flow then reports back through
        // the listener above.
        gt3GeetestUtils.init(gt3ConfigBean);
        gt3GeetestUtils.startCustomFlow();
    }

    private void init(Context context) {
        WeakReference<Context> weak = new WeakReference<>(context);
        // Creates utils bound to the given context, replacing any instance made earlier.
        gt3GeetestUtils = new GT3GeetestUtils(weak.get());
    }

    public void getGeetest(Context context, String appid, GeetestListener geetestListener) {
        // Utils are created only on first use or after onDestroy cleared them; otherwise the
        // context passed here is not used.
        if (gt3GeetestUtils == null) {
            init(context);
        }
        customVerity(appid);
        // The listener is stored after the flow starts. Because the instance is shared, it
        // replaces any listener from an earlier call.
        mGeetestListener = geetestListener;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (gt3GeetestUtils != null) {
            // Asks the SDK to re-layout its dialog after a configuration change such as rotation;
            // it does nothing once onDestroy has run.
            gt3GeetestUtils.changeDialogLayout();
        }
    }

    public void onCreate(Context context) {
        init(context);
    }

    /**
     * 注册api
     *
     * @param appid of geetest
     */
    private void geestRegister(String appid) {
        GeetestRegisterRequestVO gVo = new GeetestRegisterRequestVO();
        gVo.setAppid(appid);
        // The raw response must be JSON: it becomes the config's API1 data, and getGeetest then
        // shows the challenge. Bad JSON or a request error shows the failed dialog.
        AccountRequest.geetestRegister(gVo, response -> {
            try {
                JSONObject res_json = new JSONObject(response);
                Log.i(TAG, "RequestAPI1-->onPostExecute: " + response);
                gt3ConfigBean.setApi1Json(res_json);
                gt3GeetestUtils.getGeetest();
            } catch (JSONException e) {
                gt3GeetestUtils.showFailedDialog();
            }
        }, (errorCode, errorMessage) -> {
            gt3GeetestUtils.showFailedDialog();
        });
    }

    /**
     * 二次校验
     *
     * @param params 验证结果参数
     */
    private void geestVerify(String params) {
        // The params go out as a UTF-8 JSON body. On success, mGeetestListener must already have
        // been set by getGeetest.
        AccountRequest.geetestVerify(RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), params),
                captchaVerifyVO -> {

                    gt3GeetestUtils.showSuccessDialog();
                    mGeetestListener.onSuccess(captchaVerifyVO);
                }, (errorCode, errorMessage) -> {
                    gt3GeetestUtils.showFailedDialog();
                });
    }

    public void onDestroy() {
        if (gt3GeetestUtils != null) {
            // Releases the SDK objects and nulls the field, so the next getGeetest builds a new
            // instance.
            gt3GeetestUtils.destory();
            gt3GeetestUtils = null;
        }
    }
}
