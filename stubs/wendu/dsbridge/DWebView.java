// Stand-in for wendu.dsbridge.DWebView of DSBridge-Android (X5 flavour; no registry in the build
// serves it). Only the members the app calls, over the X5 stand-in: objects are exposed with
// addJavascriptInterface and page handlers are called with evaluateJavascript. The bridge's own
// page-side protocol (and so the asynchronous CompletionHandler methods) is not reproduced.
package wendu.dsbridge;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

public class DWebView extends WebView {

    public DWebView(Context context) {
        super(context);
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        android.webkit.WebView.setWebContentsDebuggingEnabled(enabled);
    }

    /**
     * Exposes the @JavascriptInterface methods of object to the page under namespace, or under
     * "_dsbridge" when namespace is null.
     */
    public void addJavascriptObject(Object object, String namespace) {
        if (object != null) {
            addJavascriptInterface(object, namespace == null ? "_dsbridge" : namespace);
        }
    }

    public <T> void callHandler(String method, OnReturnValue<T> handler) {
        callHandler(method, null, handler);
    }

    /**
     * Calls the page function method with args and hands its result, as JSON text, to handler.
     */
    @SuppressWarnings("unchecked")
    public <T> void callHandler(String method, Object[] args, final OnReturnValue<T> handler) {
        JSONArray data = new JSONArray();
        if (args != null) {
            for (Object arg : args) {
                data.put(arg);
            }
        }
        final String script = "(function(){var f=window[" + JSONObject.quote(method)
                + "];return f?f.apply(null," + data + "):null;})()";
        post(() -> evaluateJavascript(script, value -> {
            if (handler != null) {
                handler.onValue("null".equals(value) ? null : (T) value);
            }
        }));
    }

    /** Tells handler whether the page defines the function method. */
    public void hasJavascriptMethod(String method, final OnReturnValue<Boolean> handler) {
        final String script = "typeof window[" + JSONObject.quote(method) + "]==='function'";
        post(() -> evaluateJavascript(script, value -> handler.onValue("true".equals(value))));
    }
}
