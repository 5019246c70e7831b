// Stand-in for the DSBridge web view the Python editor was built with
// (com.melberix.pythonmobile.dsbridge, not in the first commit). Only the members the editor
// calls, over the plain android.webkit.WebView: objects are exposed with addJavascriptInterface
// and handlers are called with evaluateJavascript. The bridge's own page-side protocol (and so the
// asynchronous CompletionHandler methods) is not reproduced.
package com.melberix.pythonmobile.dsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

public class DWebView extends WebView {

    public DWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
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
        String script = "(function(){var f=window[" + JSONObject.quote(method)
                + "];return f?f.apply(null," + data + "):null;})()";
        post(() -> evaluateJavascript(script, value -> {
            if (handler != null) {
                handler.onValue("null".equals(value) ? null : (T) value);
            }
        }));
    }
}
