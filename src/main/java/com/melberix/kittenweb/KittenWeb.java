/*
 * A web view that hosts the page and acts as the native end of its bridge. init registers a
 * JsReceiver for page calls and a client that logs load and HTTP errors, and creates a
 * KittenBridge that holds the product URL, work id and stage id. Hosts plug in an audio player, a
 * video server and controllers for volume, recording, download and saving through setters. Bridge
 * calls reach these through package-level methods that do nothing while the matching object is
 * unset. Load state is cleared by openWork and set by markLoaded, which the page triggers, and
 * that also fires any callback queued by whenLoaded.
 */
package com.melberix.kittenweb;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import app.logging.LogManager;

import com.melberix.kittenweb.r.AudioPlayer;
import com.melberix.kittenweb.model.AudioBean;
import com.melberix.kittenweb.s.EngineController;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import wendu.dsbridge.CompletionHandler;

public class KittenWeb extends X5DWebView {
    private JsReceiver jsReceiver;
    private AudioPlayer audioPlayer;
    private KittenBridge kittenBridge;
    private boolean loaded;
    private String currentUrl;
    private String workId;
    private String extraParam;
    private ResultResponder volumeController;
    private ProgressResponder<String> recordingController;
    private BridgeHandler downloadController;
    private PairCallback workSaveController;
    private EngineController videoServer;
    /**
     * Holds at most one pending callback. A second whenLoaded before loading replaces the first,
     * which then never runs.
     */
    private OnLoadedCallback loadedCallback;

    public KittenWeb(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Starts engine initialization with the application context and allows the core to download
     * without Wi-Fi. A failed view init is only logged. A null context returns without starting
     * anything.
     */
    public static void initX5(Context context) {
        if (context == null) return;
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.initX5Environment(context.getApplicationContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {

            }

            @Override
            public void onViewInitFinished(boolean isSuccess) {
                if (!isSuccess) {
                    LogManager.INSTANCE.newEventBuilder()
                            .put("msg", "X5内核加载失败")
                            .submit("x5_init_log");
                }
            }
        });
    }

    /**
     * The receiver is added with a null namespace, so the page calls its methods by their bare
     * names.
     */
    private void init() {
        jsReceiver = new JsReceiver(this);
        kittenBridge = new KittenBridge(this);
        WebConfig.configureWebView(getContext(), this);
        addJavascriptObject(jsReceiver, null);

        setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.i("KittenWeb", "conReceivedError: " + request.getUrl());
                // The error may be null, so its code and description fall back to empty strings.
                // The request is used without a null check.
                LogManager.INSTANCE.newEventBuilder()
                        .put("method", request.getMethod())
                        .put("url", request.getUrl().toString())
                        .put("err_code", error == null ? "" : error.getErrorCode() + "")
                        .put("description", error == null ? "" : error.getDescription().toString())
                        .submit("kitten_web_receive_error");
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
                Log.i("KittenWeb", "conReceivedError: " + s + "    ttt    " + s1);
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String s, String s1) {
                super.onReceivedHttpAuthRequest(webView, httpAuthHandler, s, s1);
                Log.i("KittenWeb", "onReceivedHttpAuthRequest: " + s + "    ttt    " + s1);

            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
                super.onReceivedHttpError(view, request, response);

                // A null response is logged with an empty code and reason.
                LogManager.INSTANCE.newEventBuilder()
                        .put("method", request.getMethod())
                        .put("url", request.getUrl().toString())
                        .put("code", response == null ? "" : response.getStatusCode() + "")
                        .put("reason", response == null ? "" : response.getReasonPhrase())
                        .submit("kitten_web_http_error");

            }
        });
    }

    /**
     * The callback is cleared after firing, so each registered callback runs once.
     */
    public void markLoaded() {
        loaded = true;
        if (loadedCallback != null) {
            loadedCallback.onLoaded();
            loadedCallback = null;
        }
    }

    AudioPlayer getAudioPlayer() {
        return audioPlayer;
    }

    EngineController getVideoServer() {
        return videoServer;
    }

    public String getBcmUrl() {
        return kittenBridge.getProductUrl();
    }

    public String getWorkId() {
        return kittenBridge.getWorkId();
    }

    public KittenBridge getKittenBridge() {
        return kittenBridge;
    }

    /**
     * Force mode is stored as the bridge's stage id. on_kitten_loaded treats the value 1 as a
     * request to send force_param false.
     */
    public int getForceMode() {
        return kittenBridge.getStageId();
    }


    public boolean isLoaded() {
        return loaded;
    }

    public void setStateListener(Function1<Boolean, Unit> listener) {
        kittenBridge.getKittenChangeStatus(listener);
    }

    /**
     * A null or empty URL is ignored and leaves all state unchanged. Cookies are set before
     * loadUrl so they are in place for the page request. loaded is reset, so a later whenLoaded
     * waits for the new page's markLoaded.
     */
    public void openWork(String url, String workId, String extraParam) {
        if (TextUtils.isEmpty(url)) return;
        WebConfig.setCookie(getContext(), url, workId, extraParam);
        loadUrl(url);
        loaded = false;
        currentUrl = url;
        this.workId = workId;
        this.extraParam = extraParam;
    }

    /**
     * Enabling passes the handler to respond, and disabling cancels. With no volume controller
     * both are ignored and the handler never completes.
     */
    void setVolumeDetection(boolean enable, CompletionHandler<String> handler) {
        if (volumeController != null) {
            if (enable) {
                volumeController.respond(handler);
            } else {
                volumeController.cancel();
            }
        }
    }

    /**
     * Starting passes the handler and sample rate to respond, and stopping cancels. With no
     * recording controller both are ignored.
     */
    void setRecording(CompletionHandler<String> handler, boolean isRecording, int sampleRate) {
        if (recordingController != null) {
            if (isRecording) {
                recordingController.respond(handler, sampleRate);
            } else {
                recordingController.cancel();
            }
        }
    }

    public void saveWork(String thumbnailBase64, String workId) {
        if (workSaveController != null) {
            workSaveController.onResult(thumbnailBase64, workId);
        }
    }

    void downloadFile(String url, CompletionHandler<String> handler) {
        if (downloadController != null) {
            downloadController.handle(url, handler);
        }
    }

    public void setAudioPlayer(AudioPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    public void setVideoServer(EngineController videoServer) {
        this.videoServer = videoServer;
    }

    public void setWorkSaveController(PairCallback workSaveController) {
        this.workSaveController = workSaveController;
    }

    /**
     * If the page is already loaded, runs the callback at once on the caller's thread. Otherwise
     * stores it for markLoaded, replacing any earlier pending one.
     */
    public void whenLoaded(OnLoadedCallback callback) {
        if (isLoaded()) {
            callback.onLoaded();
        } else {
            this.loadedCallback = callback;
        }
    }

    public void setBcmUrl(String productUrl) {
        kittenBridge.setProductUrl(productUrl);
    }

    public void setWorkId(String workId) {
        kittenBridge.setWorkId(workId);
    }

    /**
     * Destroys the web view first, then releases the audio player and video server if they were
     * set.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (audioPlayer != null) {
            audioPlayer.destroy();
        }

        if (videoServer != null) {
            videoServer.destroy();
        }
    }

    /**
     * A null handler is ignored. Otherwise sends an AudioBean JSON with the player id and the end
     * flag.
     */
    public void sendAudioResult(CompletionHandler<String> handler, String playerId, boolean isEnd) {
        if (handler != null) {
            handler.complete(JsonUtils.toJson(new AudioBean(playerId, isEnd)));
        }
    }

    public void setForceMode(int mode) {
        kittenBridge.setStageId(mode);
    }

    public void setVolumeController(ResultResponder volumeController) {
        this.volumeController = volumeController;
    }

    public void setRecordingController(ProgressResponder<String> recordingController) {
        this.recordingController = recordingController;
    }

    public void setDownloadController(BridgeHandler downloadController) {
        this.downloadController = downloadController;
    }

    /**
     * Stops the stage tick and the running project, and destroys the audio player. onResume
     * restarts only the stage tick.
     */
    @Override
    public void onPause() {
        super.onPause();
        kittenBridge.stopStageTick();
        kittenBridge.stopCurrentProject();
        if (audioPlayer != null) {
            audioPlayer.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        kittenBridge.startStageTick();
    }


    public interface OnLoadedCallback {
        void onLoaded();
    }
}
