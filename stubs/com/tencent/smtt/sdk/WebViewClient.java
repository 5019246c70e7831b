// Stand-in for the Tencent X5 (TBS) web SDK, which no registry serves. Only the SSL error callback
// the app overrides; by default the page load is cancelled.
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;

public class WebViewClient {
    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }
}
