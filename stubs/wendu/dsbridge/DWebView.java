// Stand-in for wendu.dsbridge.DWebView of DSBridge-Android 3.x (X5 flavour; no registry in the build
// serves it), over the X5 stand-in. It does the bridge's real dispatch: the page's dsbridge.js calls
// the one object "_dsbridge" as call("namespace.method", '{"data":arg,"_dscbstub":"cb"}'); the call
// reaches the @JavascriptInterface method of the object registered under that namespace, a sync
// method's answer is returned as {"code":0,"data":...}, an async method's CompletionHandler answers
// by evaluating cb(...) in the page. Native-to-page calls go out as
// window._handleMessageFromNative({method, callbackId, data}) once the page has called _dsb.dsinit
// (queued before), and the page's answer comes back through _dsb.returnValue({id, data, complete}).
package wendu.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DWebView extends WebView {
    private final Map<String, Object> namespaces = new HashMap<>();
    private final Map<Integer, OnReturnValue> handlers = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private List<String> startupQueue = new ArrayList<>();
    private int callId = 0;

    public DWebView(Context context) {
        this(context, null);
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(String name, String argStr) {
                return dispatch(name, argStr);
            }
        }, "_dsbridge");
        namespaces.put("_dsb", new Object() {
            @JavascriptInterface
            public void dsinit(Object args) {
                dispatchStartupQueue();
            }

            @JavascriptInterface
            public void returnValue(Object args) throws Exception {
                JSONObject o = (JSONObject) args;
                int id = o.getInt("id");
                OnReturnValue handler = handlers.get(id);
                if (handler != null) {
                    handler.onValue(o.has("data") ? o.get("data") : null);
                    if (o.optBoolean("complete", true)) handlers.remove(id);
                }
            }

            @JavascriptInterface
            public boolean hasNativeMethod(Object args) throws Exception {
                return findMethod(((JSONObject) args).getString("name")) != null;
            }
        });
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        android.webkit.WebView.setWebContentsDebuggingEnabled(enabled);
    }

    /** Registers object's @JavascriptInterface methods under namespace ("" when null). */
    public void addJavascriptObject(Object object, String namespace) {
        if (object != null) {
            namespaces.put(namespace == null ? "" : namespace, object);
        }
    }

    @Override
    public void loadUrl(String url) {
        if (url != null && !url.startsWith("javascript:")) {
            startupQueue = new ArrayList<>();
        }
        super.loadUrl(url);
    }

    public <T> void callHandler(String method, OnReturnValue<T> handler) {
        callHandler(method, null, handler);
    }

    /** Calls the page's handler method with args; its answer goes to handler. */
    public synchronized <T> void callHandler(String method, Object[] args, OnReturnValue<T> handler) {
        int id = ++callId;
        if (handler != null) handlers.put(id, handler);
        JSONObject info = new JSONObject();
        try {
            info.put("method", method);
            info.put("callbackId", id);
            info.put("data", new JSONArray(args == null ? new Object[0] : args).toString());
        } catch (Exception ignored) {
        }
        String script = "window._handleMessageFromNative(" + info + ")";
        if (startupQueue != null) startupQueue.add(script);
        else evaluateJavascript(script);
    }

    /** Asks the page whether it registered the handler method. */
    public void hasJavascriptMethod(String method, OnReturnValue<Boolean> handler) {
        callHandler("_hasJavascriptMethod", new Object[]{method}, handler);
    }

    /** Sends the calls queued before the page's bridge was ready (the page's _dsb.dsinit). */
    protected synchronized void dispatchStartupQueue() {
        if (startupQueue != null) {
            for (String script : startupQueue) evaluateJavascript(script);
            startupQueue = null;
        }
    }

    private void evaluateJavascript(String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) evaluateJavascript(script, null);
        else main.post(() -> evaluateJavascript(script, null));
    }

    private Object[] findMethod(String name) {
        int dot = name.lastIndexOf('.');
        Object target = namespaces.get(dot < 0 ? "" : name.substring(0, dot));
        if (target == null) return null;
        String methodName = name.substring(dot + 1);
        for (Class<?>[] params : new Class<?>[][]{{Object.class, CompletionHandler.class}, {Object.class}}) {
            try {
                Method m = target.getClass().getMethod(methodName, params);
                if (m.getAnnotation(JavascriptInterface.class) != null) return new Object[]{target, m};
            } catch (NoSuchMethodException ignored) {
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private String dispatch(String name, String argStr) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", -1);
            Object[] found = findMethod(name.trim());
            if (found == null) return ret.toString();
            JSONObject args = new JSONObject(argStr);
            Object arg = args.has("data") ? args.get("data") : null;
            final String cb = args.has("_dscbstub") ? args.getString("_dscbstub") : null;
            Method method = (Method) found[1];
            method.setAccessible(true);
            if (method.getParameterTypes().length == 2) {
                method.invoke(found[0], arg, new CompletionHandler<Object>() {
                    @Override
                    public void complete(Object retValue) {
                        answer(retValue, true);
                    }

                    @Override
                    public void complete() {
                        answer(null, true);
                    }

                    @Override
                    public void setProgressData(Object value) {
                        answer(value, false);
                    }

                    private void answer(Object value, boolean complete) {
                        if (cb == null) return;
                        try {
                            JSONObject r = new JSONObject();
                            r.put("code", 0);
                            r.put("data", value);
                            evaluateJavascript(cb + "(" + r + ".data);" + (complete ? "delete window." + cb : ""));
                        } catch (Exception ignored) {
                        }
                    }
                });
            } else {
                ret.put("data", method.invoke(found[0], arg));
            }
            ret.put("code", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
}
