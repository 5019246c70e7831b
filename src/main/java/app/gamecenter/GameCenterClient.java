/*
 * Connects the game to a service running in a plugin process. The constructor hooks activity
 * lifecycle events, installs the plugin and binds the service, and the connection callback then
 * sends an init request. Requests pass from dispatchRequest to sendRequest, whose executor task
 * waits on serviceLock until a Messenger exists and on initLock until init succeeds; delayed
 * handler tasks bound both waits. Replies reach replyMessenger and are matched to callbacks in the
 * static pendingCallbacks map by seq, while local failures go through handler. A resume or pause
 * that arrives before init is held and replayed.
 */
package app.gamecenter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.widget.Toast;

import app.gamecenter.sdk.callback.RequestCallback;
import app.gamecenter.sdk.callback.VoidCallback;
import app.gamecenter.sdk.instrument.hook.ActivityLifecycleListener;
import app.gamecenter.sdk.instrument.hook.HookInstaller;
import app.gamecenter.sdk.instrument.hook.ProxyInstrumentation;

import app.gamecenter.instrument.util.CallbackMap;
import app.gamecenter.instrument.util.MessageHandler;
import app.gamecenter.instrument.util.ParamConverter;
import app.gamecenter.instrument.util.ProcessUtils;
import app.gamecenter.instrument.util.TaskExecutor;

import plugin.host.PluginLoader;
import plugin.host.PluginLog;

import com.nearme.game.sdk.common.model.ApiRequest;
import com.nearme.game.sdk.common.model.ApiResult;
import com.nearme.game.sdk.common.model.biz.GameCenterSettings;
import com.nearme.game.sdk.component.proxy.ExitActivity;
import com.nearme.game.sdk.component.proxy.ProxyActivity;
import com.nearme.game.sdk.component.proxy.ProxyApiService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class GameCenterClient {
    private static TaskExecutor executor;
    /**
     * Static, so it is shared across instances and keyed by seq. sendRequest and
     * startPluginActivity add entries; a reply, a send failure or release removes them.
     */
    private static CallbackMap<RequestCallback> pendingCallbacks;
    /**
     * Request codes that skip the wait for init. 7001 is the init request itself, which has to go
     * out before init can ever succeed.
     */
    private static List<Integer> initCheckIgnoreList;
    /**
     * Codes that sendRequest rejects by throwing unless settings.appType is 1.
     */
    private static List<Integer> paymentBlockedCodes;
    /**
     * Codes that sendRequest rejects by throwing when settings.isSingleGame is set.
     */
    private static List<Integer> singleGameBlockedCodes;
    protected Context appContext;
    /**
     * Overwritten from settings in installPlugin before binding, then forwarded to the service as
     * the LOG_ENABLE extra.
     */
    private boolean debugMode = true;
    protected final Handler handler;
    private Messenger serviceMessenger;
    /**
     * Lets bindRetryTask rebind only once per wait. onServiceConnected sets it back, and so does
     * the retry task when it gives up.
     */
    private AtomicBoolean bindRetryAllowed = new AtomicBoolean(true);
    /**
     * Only a successful init reply sets this to true. Each new connection resets it to false, so a
     * rebound service is initialized again before gated requests go out.
     */
    private boolean initialized = false;
    /**
     * Integer.MIN_VALUE means no lifecycle code is pending. Only the latest of 7016 or 7017 is
     * kept.
     */
    private int pendingPluginRequestCode = Integer.MIN_VALUE;
    /**
     * Zero-length arrays serve only as monitors. Executor tasks wait on them; the connection, init
     * and timeout paths notify them.
     */
    private final byte[] serviceLock;
    private final byte[] initLock;
    protected WeakReference<Activity> currentActivity;
    protected GameCenterSettings settings;
    protected VoidCallback exitListener;

    static {
        executor = new TaskExecutor();
        pendingCallbacks = new CallbackMap();
        initCheckIgnoreList = new ArrayList();
        initCheckIgnoreList.add(Integer.valueOf(7001));
        initCheckIgnoreList.add(Integer.valueOf(7015));
        singleGameBlockedCodes = new ArrayList();
        singleGameBlockedCodes.add(Integer.valueOf(7002));
        singleGameBlockedCodes.add(Integer.valueOf(7004));
        singleGameBlockedCodes.add(Integer.valueOf(7014));
        singleGameBlockedCodes.add(Integer.valueOf(7019));
        singleGameBlockedCodes.add(Integer.valueOf(7020));
        singleGameBlockedCodes.add(Integer.valueOf(100087));
        paymentBlockedCodes = new ArrayList();
        paymentBlockedCodes.add(Integer.valueOf(7027));
        paymentBlockedCodes.add(Integer.valueOf(7028));

    }

    /**
     * Maps a request code to the simple activity name that toComponentName prefixes.
     * startPluginActivity calls it on the executor thread.
     */
    protected abstract String getPluginActivityName(int requestCode);

    /**
     * The hook is installed first. installPlugin runs last, so settings, both locks and handler
     * exist before the connection callback and requests can use them.
     */
    protected GameCenterClient(Context context,GameCenterSettings gameCenterSettings){

        PluginLog.logDebug("GCInternal", "Hook init.");
        HookInstaller.install(context, new ActivityLifecycleListener() {

            @Override
            public void onActivityResume(Activity activity) {

                // Lifecycle events of ProxyActivity, which hosts plugin screens, are skipped, so
                // only the game's own activities send the resume and pause codes.
                if (!(activity instanceof ProxyActivity)) {
                    onActivityResumed(activity);
                    PluginLog.logDebug("GCInternal", "ActivityLifeCycleListener::InstrumentationCallback::onActivityResume::" + activity);
                }
            }

            @Override
            public void onActivityPause(Activity activity) {

                if (!(activity instanceof ProxyActivity)) {
                    onActivityPaused();
                    PluginLog.logDebug("GCInternal", "ActivityLifeCycleListener::InstrumentationCallback::onActivityPause::" + activity);
                }
            }

            @Override
            public void onActivityStart(Activity activity) {
            }

            @Override
            public void onActivityStop(Activity activity) {
            }

            @Override
            public void onActivityCreate(Activity activity) {
            }

            @Override
            public void onActivityDestroy(Activity activity) {
            }
        });

        initLock = new byte[0];
        serviceLock = new byte[0];

        appContext = context.getApplicationContext();
        settings = gameCenterSettings;

        // Message what 1 carries the Object[]{callback, ApiResult} pair built by postResult. 1001
        // is treated as success, the same rule replyMessenger applies to service replies.
        handler = new MessageHandler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case 1:
                        Object result = message.obj;
                        if (result != null && (result instanceof Object[])) {
                            RequestCallback callback = (RequestCallback) ((Object[]) result)[0];
                            result = ((Object[]) result)[1];
                            if (callback != null && result != null) {
                                ApiResult apiResult = (ApiResult) result;
                                int resultCode = apiResult.resultCode;
                                if (1001 != resultCode) {
                                    callback.onFailure(apiResult.resultMsg, resultCode);
                                    break;
                                } else {
                                    callback.onSuccess(apiResult.resultMsg);
                                    break;
                                }
                            }
                        }
                        break;
                }
            }
        };
        installPlugin(context, settings);
    }

    /**
     * Sends 7001 with settings as its parameter; 7001 is in initCheckIgnoreList, so it does not
     * wait on itself. Both outcomes notify initLock, which wakes blocked senders at once. Only
     * success sets initialized, and the waiters recheck it after waking.
     */
    private void requestInit() {

        this.dispatchRequest(7001, this.settings, new RequestCallback() {
            @Override
            public void onFailure(String message, int code) {
                synchronized (initLock) {
                    initLock.notifyAll();
                }
                Toast.makeText(appContext, "init failed : " + message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String message) {
                synchronized (initLock) {
                    initialized = true;
                    initLock.notifyAll();
                }
                PluginLog.logDebug("GCInternal", "init success.");
                // Replay a resume/pause that arrived before init finished
                if (Integer.MIN_VALUE != pendingPluginRequestCode) {
                    sendRequestCode(pendingPluginRequestCode);
                    pendingPluginRequestCode = Integer.MIN_VALUE;
                }
            }
        });
    }

    private String toComponentName(String activityName) {

        // Prefixes the simple name with a fixed package to form the LAUNCH_COMPONENT extra for
        // ProxyActivity.
        return "com.nearme.game.service.ui.activity." + activityName;
    }

    /**
     * Must run in the app's main process, recognized by the process name equaling the package
     * name; any other process throws. A status equal to PluginLoader.installStatus throws as a
     * failed install. A status equal to statusInstalled stops the plugin process before binding.
     */
    private void installPlugin(Context context, GameCenterSettings gameCenterSettings) {

        // Read before bindApiService so the LOG_ENABLE extra reflects the settings.
        debugMode = gameCenterSettings.isDebugModel;
        PluginLog.setDebug(debugMode, "GameCenterSDK");
        int status = PluginLoader.installPlugin(context, "oppo_game_service.so", "oppo_game_service_203005.so", true);
        if (PluginLoader.installStatus == status) {
            throw new RuntimeException("install game service failed!");
        } else {
            if (context.getApplicationInfo().packageName.equals(ProcessUtils.getProcessName(context))) {
                if (PluginLoader.statusInstalled == status) {
                    ProcessUtils.stopPluginProcess(context);
                    PluginLog.logDebug("GCInternal", "PluginLoader.INSTALL_STATUS_REINSTALL");
                }

                bindApiService(context);

            } else {
                throw new RuntimeException("请参照接入文档只能在游戏主进程中调用init操作!");
            }
        }
    }

    /**
     * Reports a result produced locally, such as code 1010. It posts through handler instead of
     * calling the callback on the executor thread, and handler case 1 unpacks the pair.
     */
    private void postResult(RequestCallback requestCallback, String resultMessage, int resultCode) {

        ApiResult apiResult = new ApiResult();
        apiResult.resultCode = resultCode;
        apiResult.resultMsg = resultMessage;
        Object obj = new Object[]{requestCallback, apiResult};
        Message message = handler.obtainMessage(1);
        message.obj = obj;
        handler.sendMessage(message);
    }

    /**
     * Blocked codes throw synchronously on the caller's thread. Everything else runs on executor,
     * because the task may block while waiting for the service and for init.
     */
    private void sendRequest(final ApiRequest request, final RequestCallback callback) {

        PluginLog.logDebug("GCInternal", "receive request " + request.requestCode);
        if (settings.isSingleGame && singleGameBlockedCodes.contains(request.requestCode)) {
            throw new RuntimeException("单机游戏请勿调用登录、支付、退出引导之外的其他接口, requestCode = " + request.requestCode);
        } else if (1 != settings.appType && paymentBlockedCodes.contains(request.requestCode)) {
            throw new RuntimeException("游戏支付请勿调用此接口!");
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    boolean sendRequestSuccess = false;
                    PluginLog.logDebug("GCInternal", "begin send request " + request.requestCode);
                    // Checked again under serviceLock before waiting. bindRetryTask is scheduled
                    // first, and the wait ends when onServiceConnected notifies or when
                    // bindRetryTask gives up after its one retry.
                    if (serviceMessenger == null) {
                        try {
                            synchronized (serviceLock) {
                                if (serviceMessenger == null) {
                                    handler.postDelayed(bindRetryTask, 1000);
                                    serviceLock.wait();
                                }
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // Still null here means the wait ended without a connection, for example after
                    // the retry gave up.
                    if (serviceMessenger != null) {
                        // The wait is bounded by initTimeoutTask after 5000 ms. initialized is
                        // checked again afterwards, because the timeout and requestInit's failure
                        // path also wake this thread.
                        if (!initialized && !GameCenterClient.initCheckIgnoreList.contains(request.requestCode)) {
                            try {
                                synchronized (initLock) {
                                    if (!initialized) {
                                        handler.postDelayed(initTimeoutTask, 5000);
                                        initLock.wait();
                                    }
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            if (!initialized) {
                                PluginLog.logDebug("GCInternal", "failed send request " + request.requestCode + " for init not accomplished.");
                                if (callback != null) {
                                    // 1010 is the code this class uses for every failure it
                                    // produces locally.
                                    postResult(callback, "failed for init not accomplished.", 1010);
                                }

                                return;
                            }
                        }

                        // Example: at time 1000000 with a callback hash of 42, seq is 1000042; the
                        // reply carries the seq back and replyMessenger looks the callback up with
                        // it. A request without a callback gets no seq and no map entry.
                        if (callback != null) {
                            request.seq = System.currentTimeMillis() + (long) callback.hashCode();
                            GameCenterClient.pendingCallbacks.put(request.seq, callback);
                        }

                        Message message = Message.obtain();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("requst", request);
                        message.obj = bundle;
                        // replyTo lets the service answer on replyMessenger.
                        message.replyTo = replyMessenger;

                        try {
                            serviceMessenger.send(message);
                            sendRequestSuccess = true;
                        } catch (RemoteException e) {
                            PluginLog.logDebug("GCInternal", "send PRC request error:" + e.getMessage());
                            if (callback != null) {
                                postResult(callback, "failed for RemoteException.", 1010);
                                GameCenterClient.pendingCallbacks.remove(request.seq);
                            }

                            try {
                                unbindServiceSafely();
                            } catch (Exception e1) {
                                serviceMessenger = null;
                            }
                        } catch (NullPointerException e) {
                            PluginLog.logDebug("GCInternal", "failed send request " + request.requestCode + " for service is null.");
                            if (callback != null) {
                                postResult(callback, "failed for service is null.", 1010);
                            }
                        }
                    } else {
                        PluginLog.logDebug("GCInternal", "failed send request " + request.requestCode + " for service is null.");
                        if (callback != null) {
                            postResult(callback, "failed for service is null.", 1010);
                        }
                    }

                    if (sendRequestSuccess) {
                        PluginLog.logDebug("GCInternal", "finish send request " + request.requestCode);
                    }

                }
            });
        }
    }

    /**
     * onServiceConnected resets initialized and runs init again. Every connection, including a
     * rebind after the binder dies, is therefore initialized before gated requests proceed.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            PluginLog.logDebug("GCInternal", "onServiceConnected service = " + iBinder);
            serviceMessenger = new Messenger(iBinder);
            initialized = false;
            synchronized (serviceLock) {
                PluginLog.logDebug("GCInternal", "onServiceConnected release lock.");
                serviceLock.notifyAll();
            }

            bindRetryAllowed.set(true);
            requestInit();

            try {
                // A new ServiceDeathListener is linked for each connection.
                iBinder.linkToDeath(new ServiceDeathListener(), 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            PluginLog.logDebug("GCInternal", "onServiceDisconnected.");
            serviceMessenger = null;
        }
    };

    /**
     * Rebinds when the service binder dies, unless the plugin process is not alive or the previous
     * recorded death was less than 1000 ms ago. lastDeathTime starts at 0 in each new listener, so
     * the first death it sees passes the time check.
     */
    final class ServiceDeathListener implements IBinder.DeathRecipient {

        private long lastDeathTime;

        @Override
        public void binderDied() {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastDeathTime < 1000 || !ProcessUtils.isPluginProcessAlive(appContext)) {
                lastDeathTime = currentTime;
            } else {
                PluginLog.logDebug("GCInternal", "::ChildProcessStatusListener:binderDied");
                serviceMessenger = null;
                bindApiService(appContext);
                lastDeathTime = currentTime;
            }
        }
    }

    /**
     * Runs 1000 ms after a sender starts waiting. The first run rebinds and schedules itself
     * again. If there is still no connection on the second run, it wakes all waiters and re-arms
     * the flag for later waits.
     */
    private Runnable bindRetryTask = new Runnable() {
        @Override
        public void run() {

            synchronized (serviceLock) {
                if (serviceMessenger == null) {

                    // Retry binding once, then give up and release waiting senders
                    if (bindRetryAllowed.compareAndSet(true, false)) {
                        PluginLog.logDebug("GCInternal", "retry bind service.");
                        bindApiService(appContext);
                        handler.postDelayed(this, 1000);
                    } else {
                        PluginLog.logDebug("GCInternal", "waitService time out after retry release lock.");
                        serviceLock.notifyAll();
                        bindRetryAllowed.set(true);
                    }
                }
            }
        }
    };

    /**
     * After 5000 ms it wakes the init waiters, but only if init has not succeeded; they then see
     * initialized as false and fail with 1010.
     */
    private Runnable initTimeoutTask = new Runnable() {
        @Override
        public void run() {
            synchronized (initLock) {
                if (!initialized) {
                    PluginLog.logDebug("GCInternal", "do init timeout release lock.");
                    initLock.notifyAll();
                }
            }
        }
    };

    /**
     * Service replies arrive as a Bundle holding an ApiResult under the key result.
     * handleServerInvoke runs for every reply before the callback with the matching seq is invoked
     * with 1001 as success.
     */
    private Messenger replyMessenger = new Messenger(new MessageHandler() {
        @Override
        public void handleMessage(Message message) {
            Object obj = message.obj;
            if (obj instanceof Bundle) {
                obj = ((Bundle) obj).getSerializable("result");
                if (obj != null && obj instanceof ApiResult) {
                    ApiResult apiResult = (ApiResult) obj;
                    handleServerInvoke(apiResult);

                    RequestCallback requestCallback;
                    if (pendingCallbacks == null) {
                        requestCallback = null;
                    } else {
                        requestCallback = (RequestCallback)pendingCallbacks.get(apiResult.seq);
                    }

                    if (requestCallback != null) {
                        int resultCode = apiResult.resultCode;
                        if (1001 == resultCode) {
                            requestCallback.onSuccess(apiResult.resultMsg);
                        } else {
                            requestCallback.onFailure(apiResult.resultMsg, resultCode);
                        }

                        // Entries for request code 7026 stay registered after a reply, so later
                        // replies with the same seq still find the callback. Every other entry is
                        // removed after one reply.
                        if (7026 != apiResult.requestCode) {
                            GameCenterClient.pendingCallbacks.remove(apiResult.seq);
                        }

                    }

                    PluginLog.logDebug("GCInternal", "finish handle request " + apiResult.requestCode);

                }
            }
        }
    });

    /**
     * Result code 2001 releases the connection, finishes the game activities and opens
     * ExitActivity, and only then notifies exitListener.
     */
    private void handleServerInvoke(ApiResult apiResult) {
        if (apiResult.resultCode == 2001) {
            release();
            ProxyInstrumentation.finishGameActivities();
            startExitActivity();
            PluginLog.logDebug("GCInternal", "solveServerInvoke :: RESULT_CODE_EXIT_GAME");
            if (exitListener != null) {
                exitListener.onComplete();
            }
        }

    }

    /**
     * Any Throwable from launching is caught and printed, so a failed launch does not stop
     * handleServerInvoke from reaching exitListener.
     */
    private void startExitActivity() {
        try {
            Intent intent = new Intent();
            intent.putExtra("PARAM_START_PLUGIN_INTERNAL_ACTIVITIE", true);
            intent.setClass(appContext, ExitActivity.class);
            intent.setFlags(268435456);
            if (appContext != null) {
                appContext.startActivity(intent);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    /**
     * The platform throws IllegalArgumentException when unbinding a connection that is not bound.
     * Here it is caught and printed only when logging is enabled.
     */
    private void unbindServiceSafely() {
        if (appContext != null && serviceConnection != null) {
            try {
                appContext.unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
                if (PluginLog.enabled) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * The extras name the plugin and the component to launch inside it. BIND_AUTO_CREATE creates
     * the service if needed, and onServiceConnected follows asynchronously.
     */
    private void bindApiService(Context context) {
        PluginLog.logDebug("GCInternal", "bindApiService");
        Intent intent = new Intent(context, ProxyApiService.class);
        intent.putExtra("PLUGIN_NAME", "oppo_game_service.so");
        intent.putExtra("LAUNCH_COMPONENT", "com.nearme.game.service.ui.service.ApiPluginService");
        intent.putExtra("PARAM_COMM_ACT_NAME", ProxyActivity.class.getName());
        intent.putExtra("LOG_ENABLE", debugMode);
        intent.putExtra("LOG_TAG", "GameCenterSDK");
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Applies the same init gate as sendRequest, then launches ProxyActivity with the target
     * component. With a callback, it also passes seq, the request code and replyMessenger, so the
     * plugin screen can reply through the shared callback map.
     */
    void startPluginActivity(final Context context, final int requestCode, final RequestCallback requestCallback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String activityName = getPluginActivityName(requestCode);
                PluginLog.logDebug("GCInternal", "::doStartPluginActivity");
                if (!initialized && !initCheckIgnoreList.contains(requestCode)) {
                    PluginLog.logDebug("GCInternal", "::doStartPluginActivity:!intialized&&!initCheckIgnoreList.contains(requestCode)");

                    try {
                        synchronized (initLock) {
                            if (!initialized) {
                                PluginLog.logDebug("GCInternal", "::doStartPluginActivity:intialized = " + initialized);
                                handler.postDelayed(initTimeoutTask, 5000);
                                initLock.wait();
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (!initialized) {
                        String errMsg = "start " + activityName + " failed, for init not accomplished.";
                        if (requestCallback != null) {
                            postResult(requestCallback, errMsg, 1010);
                        }

                        PluginLog.logDebug("GCInternal", errMsg);
                        return;
                    }
                }

                Intent intent = new Intent(context, ProxyActivity.class);
                intent.putExtra("PLUGIN_NAME", "oppo_game_service.so");
                intent.putExtra("LAUNCH_COMPONENT", toComponentName(activityName));
                if (requestCallback != null) {
                    long seq = System.currentTimeMillis() + (long) requestCallback.hashCode();
                    intent.putExtra("key_seq", seq);
                    intent.putExtra("key_request_code", requestCode);
                    intent.putExtra("key_messager", GameCenterClient.this.replyMessenger);
                    if (pendingCallbacks != null) {
                        GameCenterClient.pendingCallbacks.put(seq, requestCallback);
                    }
                }

                // The extra launch flag is added only when the context is not an Activity.
                if (!(context instanceof Activity)) {
                    intent.setFlags(268435456);
                }

                PluginLog.logDebug("GCInternal", "::doStartPluginActivity context = " + context);
                context.startActivity(intent);
            }
        });
    }

    void onActivityPaused() {
        sendRequestCode(7017);
    }

    void onActivityResumed(Activity activity) {
        // Only the first resumed activity is stored; later resumes keep that original reference.
        if (currentActivity == null) {
            currentActivity = new WeakReference(activity);
        }

        sendRequestCode(7016);
    }

    /**
     * Removes the pending retry and timeout tasks from handler and drops every pending callback
     * without invoking it. It unbinds only while a Messenger exists, then stops the plugin
     * process.
     */
    synchronized void release() {
        handler.removeCallbacks(bindRetryTask);
        handler.removeCallbacks(initTimeoutTask);
        pendingCallbacks.clear();
        if (appContext != null) {
            if (serviceMessenger != null) {
                unbindServiceSafely();
            }
            ProcessUtils.stopPluginProcess(appContext);
        }

    }

    /**
     * These wrappers pass null for whatever they omit. A null param sends no params, and a null
     * callback means no reply is routed.
     */
    void sendRequestCode(int requestCode) {
        dispatchRequest(requestCode, null, null);
    }

    void sendRequestWithCallback(int requestCode, RequestCallback requestCallback) {
        dispatchRequest(requestCode, null, requestCallback);
    }

    void sendRequestWithParam(int requestCode, Object param) {
        dispatchRequest(requestCode, param, null);
    }

    /**
     * Example: 7016 before init only sets pendingPluginRequestCode, and a following 7017
     * overwrites it, so a successful init replays just 7017. Every other code builds an
     * ApiRequest, converts a non-null param with ParamConverter and goes to sendRequest, which can
     * throw for blocked codes.
     */
    void dispatchRequest(int requestCode, Object param, RequestCallback callback) {
        // Resume/pause before init completes is kept and sent once init succeeds
        if (!initialized && (7016 == requestCode || 7017 == requestCode)) {
            PluginLog.logDebug("GCInternal", "receive resume or pause before init accomplish, request is " + requestCode);
            pendingPluginRequestCode = requestCode;
        } else {
            ApiRequest request = new ApiRequest();
            request.requestCode = requestCode;
            if (param != null) {
                request.params = ParamConverter.convert(param);
            }

            sendRequest(request, callback);
        }

    }
}
