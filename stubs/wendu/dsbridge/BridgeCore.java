// The dispatch shared by the two DSBridge-Android 3.x stand-ins (wendu.dsbridge.DWebView over the X5
// stand-in and the Python editor's com.melberix.pythonmobile.dsbridge.DWebView over the platform web
// view); each web view hands in its own CompletionHandler/OnReturnValue types. The page's
// dsbridge.js calls the one object "_dsbridge" as call("namespace.method",
// '{"data":arg,"_dscbstub":"cb"}'); the call reaches the @JavascriptInterface method of the object
// registered under that namespace, a sync method's answer is returned as {"code":0,"data":...}, an
// async method's CompletionHandler answers by evaluating cb(...) in the page. Native-to-page calls go
// out as window._handleMessageFromNative({method, callbackId, data}) once the page has called
// _dsb.dsinit (queued before), and the page's answer comes back through _dsb.returnValue({id, data,
// complete}).
package wendu.dsbridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BridgeCore {
    /** How an async method's answer reaches the page: value, and whether the call is complete. */
    public interface Answer {
        void answer(Object value, boolean complete);
    }

    private final Map<String, Object> namespaces = new HashMap<>();
    private final Map<Integer, Object> handlers = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Class<?> completionHandlerType;
    private List<String> startupQueue = new ArrayList<>();
    private int callId = 0;

    protected BridgeCore(Class<?> completionHandlerType) {
        this.completionHandlerType = completionHandlerType;
        namespaces.put("_dsb", new Object() {
            @JavascriptInterface
            public void dsinit(Object args) {
                pageReady();
            }

            @JavascriptInterface
            public void returnValue(Object args) throws Exception {
                JSONObject o = (JSONObject) args;
                int id = o.getInt("id");
                Object handler = handlers.get(id);
                if (handler != null) {
                    deliver(handler, o.has("data") ? o.get("data") : null);
                    if (o.optBoolean("complete", true)) handlers.remove(id);
                }
            }

            @JavascriptInterface
            public boolean hasNativeMethod(Object args) throws Exception {
                return findMethod(((JSONObject) args).getString("name")) != null;
            }
        });
    }

    /** Runs script in the page. */
    protected abstract void evaluate(String script);

    /** The page called _dsb.dsinit: the web view sends its queued calls. */
    protected abstract void pageReady();

    /** The web view's CompletionHandler for one async call. */
    protected abstract Object completionHandler(Answer answer);

    /** Hands the page's answer to the web view's OnReturnValue. */
    protected abstract void deliver(Object onReturnValue, Object value);

    /** The object the web view registers as "_dsbridge". */
    public Object javascriptInterface() {
        return new Object() {
            @JavascriptInterface
            public String call(String name, String argStr) {
                return dispatch(name, argStr);
            }
        };
    }

    public void addJavascriptObject(Object object, String namespace) {
        if (object != null) {
            namespaces.put(namespace == null ? "" : namespace, object);
        }
    }

    /** A new page loads: calls wait for its dsinit again. */
    public synchronized void pageLoading() {
        startupQueue = new ArrayList<>();
    }

    public synchronized void callHandler(String method, Object[] args, Object handler) {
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
        else evaluateOnMain(script);
    }

    /** Sends the calls queued before the page's bridge was ready. */
    public synchronized void dispatchStartupQueue() {
        if (startupQueue != null) {
            for (String script : startupQueue) evaluateOnMain(script);
            startupQueue = null;
        }
    }

    private void evaluateOnMain(String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) evaluate(script);
        else main.post(() -> evaluate(script));
    }

    private Object[] findMethod(String name) {
        int dot = name.lastIndexOf('.');
        Object target = namespaces.get(dot < 0 ? "" : name.substring(0, dot));
        if (target == null) return null;
        String methodName = name.substring(dot + 1);
        for (Class<?>[] params : new Class<?>[][]{{Object.class, completionHandlerType}, {Object.class}}) {
            try {
                Method m = target.getClass().getMethod(methodName, params);
                if (m.getAnnotation(JavascriptInterface.class) != null) return new Object[]{target, m};
            } catch (NoSuchMethodException ignored) {
            }
        }
        return null;
    }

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
                method.invoke(found[0], arg, completionHandler((value, complete) -> {
                    if (cb == null) return;
                    try {
                        JSONObject r = new JSONObject();
                        r.put("code", 0);
                        r.put("data", value);
                        evaluateOnMain(cb + "(" + r + ".data);" + (complete ? "delete window." + cb : ""));
                    } catch (Exception ignored) {
                    }
                }));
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
