/*
 * Error hook that the controller passes to WebViewHelper.configureWebView for load errors.
 */
package com.melberix.pythonmobile.listener

import android.webkit.WebResourceError
import android.webkit.WebResourceRequest

interface WebErrorListener {
    fun onError(request: WebResourceRequest?, error: WebResourceError?)
}
