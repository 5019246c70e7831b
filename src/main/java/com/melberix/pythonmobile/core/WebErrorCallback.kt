/*
 * Callback for web resource load errors that WebViewController passes on.
 */
package com.melberix.pythonmobile.core

import android.webkit.WebResourceError
import android.webkit.WebResourceRequest

interface WebErrorCallback {
    fun onError(request: WebResourceRequest?, error: WebResourceError?)
}
