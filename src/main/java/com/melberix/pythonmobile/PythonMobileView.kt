/*
 * A ConstraintLayout that inflates a layout holding a DWebView and builds a WebViewController
 * bound to both itself and that web view. loadUrl can sync a cookie through WebViewHelper before
 * loading, and it remembers the URL so reload can repeat it. Callers get the controller from
 * attachJsHelper to finish setup, and the controller is released when the view leaves the window.
 */
package com.melberix.pythonmobile

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.pythonmobile.core.JsHelper
import com.melberix.pythonmobile.core.WebViewController
import com.melberix.pythonmobile.dsbridge.DWebView
import com.melberix.pythonmobile.heartbeat.PythonLogger
import com.melberix.pythonmobile.heartbeat.WebViewHelper

class PythonMobileView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    style: Int = 0
) : ConstraintLayout(context, attrs, style) {

    /**
     * Stays null if the inflated layout has no view with id web_view; loadUrl then only records
     * the URL.
     */
    var webView: DWebView? = null
        private set
    private var controller: WebViewController? = null
    private var url = ""

    /**
     * attachView must come before setWebView, because setWebView runs initWebView, which reads the
     * owner to bind an Activity and later to add or remove overlay views.
     */
    init {
        val layoutId = R.layout.python_mobile_view
        inflate(context, layoutId, this)
        val id = R.id.web_view
        webView = findViewById(id)
        controller = WebViewController()
        controller?.attachView(this)
        controller?.setWebView(webView)
    }

    /**
     * The web view is already set by the constructor, so the helper is bound straight away; the
     * returned controller lets callers chain setLoadingView, setListenLifecycle and prepare.
     */
    fun attachJsHelper(helper: JsHelper): WebViewController? {
        controller?.setJsHelper(helper)
        return controller
    }

    /**
     * The cookie is synced only when cookieDomain is non-empty, so the default of "" loads without
     * touching cookies.
     */
    @JvmOverloads
    fun loadUrl(url: String, cookieDomain: String? = "", cookieValue: String? = "") {
        this.url = url
        if (!TextUtils.isEmpty(cookieDomain)) {
            WebViewHelper.syncCookie(context, url, cookieDomain, cookieValue)
        }
        if (webView != null) {
            webView!!.loadUrl(url)
        }
    }

    /**
     * Calls loadUrl with the URL alone, so any cookie given on the first load is not synced again.
     */
    fun reload() {
        if (!TextUtils.isEmpty(url)) {
            loadUrl(url)
        }
    }

    /**
     * The controller is created only in the constructor, so a view attached again after this keeps
     * working with a released controller.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        controller?.release()
    }

    fun setDebugMode(debug: Boolean) {
        PythonLogger.setEnabled(debug)
    }
}
