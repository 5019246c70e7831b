/*
 * Holds static web settings shared by the app's web views: a start URL, and an environment index
 * that picks fallback host names and the classroom domain. configureWebView applies JavaScript,
 * storage, zoom and file-access settings, then installs a plain chrome client and a view client
 * that cancels on SSL errors. setCookie writes one cookie for the shared parent domain. State
 * lives in the two static fields, so every caller sees the same URL and environment.
 */
package com.melberix.kittenweb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import com.melberix.octopus.core.app.config.AppConfig;

import java.net.URI;
import java.net.URISyntaxException;

import wendu.dsbridge.DWebView;

public class WebConfig {

    /**
     * Read by getEnvDomain and by getHost's fallback: 0, 1 and 2 each pick their own domain, and
     * any other value picks the default one.
     */
    public static int environment = 1;

    public static String url = AppConfig.getKittenUrl();

    public static String getHost() {
        String url = getUrl();
        String host = "pad-web.studio.example";
        try {
            URI uri = new URI(url);
            host = uri.getHost();
        } catch (URISyntaxException e) {
            // Only a syntax error reaches this table, so the starting value above is always
            // replaced in one branch or the other.
            switch (WebConfig.environment) {
                case 0:
                    host = "dev-pad-web.studio.example";
                    break;
                case 1:
                    host = "test-pad-web.studio.example";
                    break;
                case 2:
                    host = "staging-pad-web.studio.example";
                    break;
                default:
                    host = "pad-web.studio.example";
                    break;
            }
        }
        return host;
    }

    public static String getUrl() {
        return url;
    }

    public static void setUrl(String url1) {
        // Null or empty input is ignored and the previous URL stays.
        if (!TextUtils.isEmpty(url1)) url = url1;
    }

    public static String getEnvDomain() {
        String ret = "classroom.studio.example";
        switch (WebConfig.environment) {
            case 0:
                ret = "dev-editor.studio.example";
                break;
            case 1:
                ret = "test-classroom.studio.example";
                break;
            case 2:
                ret = "staging-classroom.studio.example";
                break;
            default:
                ret = "classroom.studio.example";
                break;
        }
        return ret;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void configureWebView(Context context, WebView webView) {
        // A null context makes the whole call a no-op.
        if (context == null) return;

        // 根据android系统版本(4.4以上版本)
        if (Build.VERSION.SDK_INT >= 19) {
            // 设置web debug
            DWebView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        webView.setHorizontalScrollBarEnabled(false);
        WebSettings webSetting = webView.getSettings();

        //设置User Agent
        webSetting.setUserAgentString(webSetting.getUserAgentString() + " kittenForPad Octopus/Android/" + AppUtils.getAppVersionName());

        // 不保存密码
        webSetting.setSavePassword(false);

        // 支持js
        webSetting.setJavaScriptEnabled(true);
        // Fixed at 100 percent so the system font-size setting does not rescale page text.
        webSetting.setTextZoom(100);

        // 开启DOM storage API功能
        webSetting.setDomStorageEnabled(true);
        // 开启 database storage API功能
        webSetting.setDatabaseEnabled(true);

        webSetting.setDatabasePath(context.getApplicationContext().getDir("database", 0).getPath());

        // 开启Application Cache功能
        webSetting.setAppCacheEnabled(true);
        webSetting.setAppCachePath(context.getApplicationContext().getDir("cache", 0).getPath());

        webSetting.setBuiltInZoomControls(false);
        webSetting.setSupportZoom(false);
        // 自适应屏幕
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webSetting.setPluginState(WebSettings.PluginState.ON);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        // File access stays on for the view itself, but pages loaded from file URLs may not read
        // other files or other origins.
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        //缩放至屏幕的大小
        webSetting.setUseWideViewPort(true);
        // Replaces any chrome and view clients set earlier, so a custom client such as
        // FileChooserChromeClient must be set after this call.
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new SslCancelClient());
    }

    public static class SslCancelClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
            if(error != null) {
                error.getUrl();
            }
            if (handler != null) {
                // Every SSL error cancels the load; no certificate problem is let through.
                handler.cancel();
            }
        }



    }

    public static void setCookie(Context context,String url1,String value,String key) {
        // createInstance must run before CookieSyncManager.getInstance below; the final sync runs
        // even when no cookie was set.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if(!TextUtils.isEmpty(value)) {
            // E.g. key "token" and value "abc" give "token=abc;Domain=.studio.example;Path = /",
            // which applies to every subdomain of that domain.
            String value1 = key + "=" + value + ";Domain=.studio.example;Path = /";
            cookieManager.setCookie(url1, value1);
        }
        CookieSyncManager.getInstance().sync();
    }

    public static void setEnvironment(int environment) {
        WebConfig.environment = environment;
        // Whatever the value, these assignments are overwritten below, so url always ends as
        // AppConfig.getKittenUrl(); only the environment field's effect on getEnvDomain and
        // getHost remains.
        switch (environment) {
            case 0:
                url = "https://dev-pad-web.studio.example?in_classroom=true";
                url = "https://test-pad-web.studio.example?in_classroom=true&eruda=true";
                url = "https://staging-pad-web.studio.example?in_classroom=true";
                break;
            case 1:
                url = "https://test-pad-web.studio.example?in_classroom=true&eruda=true";
                url = "https://staging-pad-web.studio.example?in_classroom=true";
                break;
            case 2:
                url = "https://staging-pad-web.studio.example?in_classroom=true";
                break;
        }
        // 最终固定使用正式环境地址
        url = AppConfig.getKittenUrl();
    }

}
