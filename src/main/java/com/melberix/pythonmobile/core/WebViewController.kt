/*
 * Connects a DWebView to the JS bridge. setWebView configures the view, registers a JsReceiver for
 * calls from the page, and creates a WorkSnapshotBridge for calls to it. Loading and empty overlay
 * views are added to and removed from the owning PythonMobileView when load errors happen or the
 * page's ready state changes. The call order is attachView, then setWebView, then setJsHelper and
 * the builder setters, then prepare; release undoes the heartbeat registration and the overlays.
 */
package com.melberix.pythonmobile.core

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import com.melberix.pythonmobile.PythonMobileView
import com.melberix.pythonmobile.dsbridge.DWebView
import com.melberix.pythonmobile.heartbeat.HeartbeatTimer
import com.melberix.pythonmobile.heartbeat.WebViewHelper
import com.melberix.pythonmobile.js.JsReceiver
import com.melberix.pythonmobile.js.WorkSnapshotBridge
import com.melberix.pythonmobile.listener.WebErrorListener

class WebViewController {
    private var webView: DWebView? = null
    private var jsHelper: JsHelper? = null
    private var owner: PythonMobileView? = null
    /**
     * Applied only in prepare, and only when it is non-empty.
     */
    private var userAgent = ""
    private var errorCallback: WebErrorCallback? = null
    private var jsReceiver: JsReceiver? = null
    private var jsSender: WorkSnapshotBridge? = null
    private var loadingView: View? = null
    private var emptyView: View? = null
    /**
     * Read only in prepare, so setListenLifecycle must be called before prepare to have any
     * effect.
     */
    private var listenLifecycle = false
    private var lifecycleListener: HeartbeatTimer.Listener? = null

    private fun initWebView() {
        // On a load error, the caller's callback runs first; then both overlays are cleared, so
        // only the empty view is left on top.
        WebViewHelper.configureWebView(webView?.context, webView, object : WebErrorListener {
            override fun onError(request: WebResourceRequest?, error: WebResourceError?) {
                if (errorCallback != null) errorCallback!!.onError(request, error)
                removeEmptyView()
                removeLoadingView()
                addEmptyView()
            }
        })
        jsReceiver = JsReceiver()
        // Only a context that is itself an Activity is bound; any other context skips the binding.
        if (owner != null && owner!!.context != null && owner!!.context is Activity) {
            jsReceiver!!.bindActivity(owner!!.context as Activity)
        }
        // This internal helper switches the overlays with the page state: ready clears both
        // overlays, and not ready shows only the empty view.
        jsReceiver!!.bindLocalJsHelper(object : JsHelper() {
            override fun onStateChanged(ready: Boolean) {
                if (ready) {
                    removeEmptyView()
                    removeLoadingView()
                } else {
                    removeEmptyView()
                    removeLoadingView()
                    addEmptyView()
                }
            }
        })
        webView!!.addJavascriptObject(jsReceiver, null)
        jsSender = WorkSnapshotBridge(webView)
    }

    /**
     * Does nothing until both an overlay view and an owner exist; the overlay is added last at
     * full size, so it covers the web view.
     */
    private fun addLoadingView() {
        val view = loadingView
        val parent = owner
        if (view != null && parent != null) {
            parent.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    private fun addEmptyView() {
        val view = emptyView
        val parent = owner
        if (view != null && parent != null) {
            parent.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    /**
     * ViewGroup.removeView ignores a view that is not its child, so callers can remove an overlay
     * without checking first.
     */
    private fun removeLoadingView() {
        val view = loadingView
        val parent = owner
        if (view != null && parent != null) {
            parent.removeView(view)
        }
    }

    private fun removeEmptyView() {
        val view = emptyView
        val parent = owner
        if (view != null && parent != null) {
            parent.removeView(view)
        }
    }

    fun setUserAgent(userAgent: String): WebViewController {
        this.userAgent = userAgent
        return this
    }

    /**
     * If this is called before setWebView, the helper is only stored, and setWebView does not bind
     * it later.
     */
    fun setJsHelper(jsHelper: JsHelper) {
        this.jsHelper = jsHelper
        jsReceiver?.bindUserJsHelper(jsHelper)
        val sender = jsSender
        if (sender != null) {
            sender.bindHelper(jsHelper)
            // Giving the helper the sender is what lets its command methods reach the page.
            jsHelper.setJsSender(sender)
        }
    }

    fun setErrorCallback(callback: WebErrorCallback?): WebViewController {
        errorCallback = callback
        return this
    }

    fun setLoadingView(loadingView: View): WebViewController {
        this.loadingView = loadingView
        return this
    }

    fun attachView(view: PythonMobileView) {
        owner = view
    }

    fun setWebView(webView: DWebView?) {
        this.webView = webView
        if (webView != null) {
            initWebView()
        }
    }

    /**
     * Removing the earlier listener first keeps a second prepare call from registering two
     * heartbeat listeners.
     */
    fun prepare() {
        if (lifecycleListener != null) {
            HeartbeatTimer.removeListener(lifecycleListener!!)
            lifecycleListener = null
        }
        if (listenLifecycle) {
            lifecycleListener = LifecycleListener()
            HeartbeatTimer.addListener(lifecycleListener!!)
        }
        if (!TextUtils.isEmpty(userAgent)) {
            val ua = webView?.settings?.userAgentString
            // Appends a token built from userAgent to the current user agent string of the web
            // view.
            webView?.settings?.userAgentString = "$ua acmeapp-$userAgent"
        }
        // addView throws if the view already has a parent, so the loading view is removed before
        // it is added again.
        removeLoadingView()
        addLoadingView()
    }

    fun setListenLifecycle(listen: Boolean): WebViewController {
        listenLifecycle = listen
        return this
    }

    /**
     * Overlay references are dropped here, so a later prepare adds no loading view unless
     * setLoadingView is called again.
     */
    fun release() {
        if (lifecycleListener != null) {
            HeartbeatTimer.removeListener(lifecycleListener!!)
            lifecycleListener = null
        }
        removeLoadingView()
        removeEmptyView()
        loadingView = null
        emptyView = null
        if (jsReceiver != null) {
            jsReceiver!!.onDestroy()
        }
        if (jsSender != null) {
            jsSender!!.destroy()
        }
    }

    private var timeout: Long = 180
    /**
     * Decides whether each heartbeat tick saves the work or only reports to the helper.
     */
    private var autoRetry = true

    // On each timer tick, saves the current work and reports the outcome to the helper.
    private inner class LifecycleListener : HeartbeatTimer.Listener {
        override fun onTick() {
            // When saving, the save's success flag goes in onResult's first argument, with finish
            // true and the saved map as data; otherwise onResult gets finish false and no data.
            if (autoRetry) {
                if (jsHelper != null) {
                    jsHelper!!.saveCurrent { data: Any, success: Boolean, result: String, content: Map<String, Any>? ->
                        if (jsHelper != null) {
                            jsHelper!!.onResult(success, true, content, result)
                        }
                    }
                }
            } else {
                if (jsHelper != null) {
                    jsHelper!!.onResult(true, false, null, "")
                }
            }
        }
    }
}
