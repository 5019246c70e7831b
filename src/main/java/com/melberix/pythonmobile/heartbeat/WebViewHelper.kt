package com.melberix.pythonmobile.heartbeat

import android.content.Context
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.melberix.pythonmobile.dsbridge.DWebView
import com.melberix.pythonmobile.listener.WebErrorListener

object WebViewHelper {

    /**
     * Settings the editor page needs; a failed main-frame load goes to listener.
     */
    fun configureWebView(context: Context?, webView: DWebView?, listener: WebErrorListener) {
        val web = webView ?: return
        web.settings.javaScriptEnabled = true
        web.settings.domStorageEnabled = true
        web.settings.allowFileAccess = true
        web.webViewClient = object : WebViewClient() {
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                if (request?.isForMainFrame == true) {
                    listener.onError(request, error)
                }
            }
        }
    }

    /**
     * Stores cookieValue for cookieDomain before url is loaded.
     */
    fun syncCookie(context: Context, url: String, cookieDomain: String?, cookieValue: String?) {
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.setCookie(cookieDomain, cookieValue)
        cookieManager.flush()
    }
}
