// Stand-in for wendu.dsbridge.DWebView of DSBridge-Android 3.x (X5 flavour; no registry in the build
// serves it), over the X5 stand-in. The bridge's real dispatch is BridgeCore's (see there).
package wendu.dsbridge;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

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
            return new CompletionHandler<Object>() {
                @Override
                public void complete(Object retValue) {
                    answer.answer(retValue, true);
                }

                @Override
                public void complete() {
                    answer.answer(null, true);
                }

                @Override
                public void setProgressData(Object value) {
                    answer.answer(value, false);
                }
            };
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

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        android.webkit.WebView.setWebContentsDebuggingEnabled(enabled);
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

    public <T> void callHandler(String method, OnReturnValue<T> handler) {
        callHandler(method, null, handler);
    }

    /** Calls the page's handler method with args; its answer goes to handler. */
    public <T> void callHandler(String method, Object[] args, OnReturnValue<T> handler) {
        bridge.callHandler(method, args, handler);
    }

    /** Asks the page whether it registered the handler method. */
    public void hasJavascriptMethod(String method, OnReturnValue<Boolean> handler) {
        callHandler("_hasJavascriptMethod", new Object[]{method}, handler);
    }

    /** Sends the calls queued before the page's bridge was ready (the page's _dsb.dsinit). */
    protected void dispatchStartupQueue() {
        bridge.dispatchStartupQueue();
    }
}
