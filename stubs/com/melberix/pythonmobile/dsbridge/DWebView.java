// Stand-in for the DSBridge web view the Python editor was built with (com.melberix.pythonmobile.dsbridge,
// not in the first commit), a DSBridge-Android 3.x copy on the platform android.webkit.WebView. The
// bridge's real dispatch is the DSBridge stand-in's wendu.dsbridge.BridgeCore (see there), with this
// package's CompletionHandler and OnReturnValue.
package com.melberix.pythonmobile.dsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import wendu.dsbridge.BridgeCore;

public class DWebView extends WebView {
    private final BridgeCore bridge = new BridgeCore(CompletionHandler.class) {
        @Override
        protected void evaluate(String script) {
            evaluateJavascript(script, null);
        }

        @Override
        protected void pageReady() {
            DWebView.this.dispatchStartupQueue();
        }

        @Override
        protected Object completionHandler(Answer answer) {
            return (CompletionHandler<Object>) retValue -> answer.answer(retValue, true);
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void deliver(Object onReturnValue, Object value) {
            ((OnReturnValue<Object>) onReturnValue).onValue(value);
        }
    };

    public DWebView(Context context) {
        this(context, null);
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(bridge.javascriptInterface(), "_dsbridge");
    }

    /** Registers object's @JavascriptInterface methods under namespace ("" when null). */
    public void addJavascriptObject(Object object, String namespace) {
        bridge.addJavascriptObject(object, namespace);
    }

    @Override
    public void loadUrl(String url) {
        if (url != null && !url.startsWith("javascript:")) {
            bridge.pageLoading();
        }
        super.loadUrl(url);
    }

    /** Calls the page's handler method with args; its answer goes to handler. */
    public <T> void callHandler(String method, Object[] args, OnReturnValue<T> handler) {
        bridge.callHandler(method, args, handler);
    }

    /** Sends the calls queued before the page's bridge was ready (the page's _dsb.dsinit). */
    protected void dispatchStartupQueue() {
        bridge.dispatchStartupQueue();
    }
}
