/*
 * Applies one fixed setup to an X5 WebView: debug-only remote debugging, no scrollbars, a tagged
 * user agent, JavaScript and DOM storage on, private database and cache dirs, zoom off, and
 * default clients. asString returns its receiver unchanged.
 */
package com.melberix.octopus.base.ui.extensions

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import com.melberix.octopus.core.app.config.AppConfig
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import wendu.dsbridge.DWebView

fun String.asString(): String {
    return this
}

@SuppressLint("SetJavaScriptEnabled")
fun WebView.configureWebView() {
    // 通用拨云见日配置
    if (context == null) {
        return
    }
    // setWebContentsDebuggingEnabled exists only from API 19, and is turned on only in debug
    // builds.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        DWebView.setWebContentsDebuggingEnabled(AppConfig.isDebug())
    }
    // 去掉tbs滚动条
    this.isHorizontalScrollBarEnabled = false
    this.x5WebViewExtension?.setVerticalTrackDrawable(null)
    // 拨云见日配置结束

    this.apply {
        // Appended on each call, so configuring the same view twice adds the tag twice.
        settings.userAgentString = settings.userAgentString + " kittenForPad"
        val webSettings = settings
        webSettings.apply {
            savePassword = false
            javaScriptEnabled = true
            textZoom = 100
            domStorageEnabled = true
            @Suppress("DEPRECATION")
            databaseEnabled = true
            // Database and app cache live in private app-level dirs, shared by every WebView
            // configured here.
            databasePath = context.applicationContext.getDir("database", Context.MODE_PRIVATE).path
            setAppCacheEnabled(true)
            setAppCachePath(context.applicationContext.getDir("cache", Context.MODE_PRIVATE).path)
            builtInZoomControls = false
            setSupportZoom(false)
            loadWithOverviewMode = true
            setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS)
            setPluginState(WebSettings.PluginState.ON)
            javaScriptCanOpenWindowsAutomatically = true
            @Suppress("DEPRECATION")
            setAllowFileAccess(true)
            // File access stays on, but pages loaded from file URLs cannot read other files or
            // reach other origins.
            setAllowFileAccessFromFileURLs(false)
            setAllowUniversalAccessFromFileURLs(false)
            // 设置网页自适应手机屏幕
            setUseWideViewPort(true)
        }
        webChromeClient = WebChromeClient()
        webViewClient = WebViewClient()
    }
}
