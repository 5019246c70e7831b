/*
 * Lets page script call native code through the bridge. Each method marked as a JavaScript
 * interface handles one named page call, parses its argument as JSON where needed and forwards the
 * work to the KittenWeb view that owns this receiver. Audio calls go to the view's AudioPlayer,
 * and camera image and video-stream calls go to its EngineController. Recording, volume detection,
 * saving, downloading and load state go through KittenWeb methods that hand them to controllers
 * set on the view. Asynchronous calls answer through the CompletionHandler, often later from a
 * listener, while synchronous calls return a string. When the needed player, server or controller
 * is unset, those calls do nothing and leave the handler uncompleted.
 */
package com.melberix.kittenweb;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import app.logging.LogManager;
import app.dialog.SimpleTipDialog;
import app.rx.PermissionRequester;

import com.melberix.kittenweb.r.AudioPlayer;
import com.melberix.kittenweb.t.AppLogger;
import com.melberix.kittenweb.model.AudioOpParams;
import com.melberix.kittenweb.model.RequestCameraAuthorityStatus;
import com.melberix.kittenweb.model.StartAudioBean;
import com.melberix.kittenweb.model.UIConfig;
import com.melberix.kittenweb.s.EngineController;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public class JsReceiver {
    private static final String TAG = "JsReceiver";
    /**
     * The owning view, set in the constructor. Every call reads its player, video server,
     * controllers and work state from it.
     */
    private KittenWeb web;

    public JsReceiver(KittenWeb web) {
        this.web = web;
    }

    /**
     * Synchronous call. It ignores its argument and returns a default UIConfig serialized to JSON.
     */
    @JavascriptInterface
    public String get_kitten_ui_cfg(Object obj) {
        return JsonUtils.toJson(new UIConfig());
    }

    /**
     * Hands the handler to the view's volume controller, which completes it with its results.
     * Without a controller, nothing happens.
     */
    @JavascriptInterface
    public void enable_volume_detection(Object obj, CompletionHandler<String> handler) {
        AppLogger.INSTANCE.debug(TAG, "enable_volume_detection: ");
        web.setVolumeDetection(true, handler);
    }

    /**
     * Cancels detection on the volume controller. This call's handler is never completed.
     */
    @JavascriptInterface
    public void disable_volume_detection(Object obj, CompletionHandler<String> handler) {
        AppLogger.INSTANCE.debug(TAG, "disable_volume_detection: ");
        web.setVolumeDetection(false, null);
    }

    /**
     * Registers a listener on the video server. The handler completes only when the server later
     * delivers an image, sent as {"base64": data}. Without a video server the handler is never
     * completed.
     */
    @JavascriptInterface
    public void get_ar_camera_image_base64_data(Object obj, CompletionHandler<String> handler) {
        if (web.getVideoServer() != null) {
            web.getVideoServer().setResultListener(new EngineController.ResultListener() {
                @Override
                public void onResult(String base64) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("base64", base64);
                    handler.complete(jsonObject.toString());
                }
            });
        }
    }

    /**
     * Starts playback with a fade, using the parsed data, volume and rate. The handler completes
     * in onSuccess with a StartAudioBean holding the new player id. The end of playback is not
     * reported back here.
     */
    @JavascriptInterface
    public void play_audio(Object obj, CompletionHandler<String> handler) {
        AudioOpParams params = AudioOpParams.Companion.fromJson(obj.toString());
        AppLogger.INSTANCE.debug(TAG, "play_audio: " + params);
        if (web.getAudioPlayer() != null) {
            web.getAudioPlayer().playWithFade(params.getData(), params.getVolume(), params.getRate(), new AudioPlayer.PlayListener() {
                @Override
                public void onSuccess(String playerId) {
                    handler.complete(JsonUtils.toJson(new StartAudioBean(playerId)));
                }

                @Override
                public void onComplete(String playerId) {

                }
            });
        }
    }

    /**
     * Calls pause on the player with the given id. The handler is never completed.
     */
    @JavascriptInterface
    public void stop_audio(Object obj, CompletionHandler<String> handler) {
        AudioOpParams params = AudioOpParams.Companion.fromJson(obj.toString());
        AppLogger.INSTANCE.debug(TAG, "stop_audio: " + params);
        if (web.getAudioPlayer() != null) {
            web.getAudioPlayer().pause(params.getId());
        }
    }

    /**
     * Sets the volume of the player with the given id. No reply is sent.
     */
    @JavascriptInterface
    public void set_audio_volume(Object obj, CompletionHandler<String> handler) {
        AudioOpParams params = AudioOpParams.Companion.fromJson(obj.toString());
        AppLogger.INSTANCE.debug(TAG, "set_audio_volume: " + params);
        if (web.getAudioPlayer() != null) {
            web.getAudioPlayer().setVolume(params.getId(), params.getVolume());
        }
    }

    /**
     * Sets the playback rate of the player with the given id. No reply is sent.
     */
    @JavascriptInterface
    public void set_audio_rate(Object obj, CompletionHandler<String> handler) {
        AudioOpParams params = AudioOpParams.Companion.fromJson(obj.toString());
        AppLogger.INSTANCE.debug(TAG, "set_audio_rate: " + params);
        if (web.getAudioPlayer() != null) {
            web.getAudioPlayer().setRate(params.getId(), params.getRate());
        }
    }

    /**
     * Fades the given player's volume from the "from" value to the "to" value over "dur". No reply
     * is sent.
     */
    @JavascriptInterface
    public void set_audio_volume_fade(Object obj, CompletionHandler<String> handler) {
        AudioOpParams params = AudioOpParams.Companion.fromJson(obj.toString());
        AppLogger.INSTANCE.debug(TAG, "set_audio_volume_fade: " + params);
        if (web.getAudioPlayer() != null) {
            web.getAudioPlayer().fadeTo(params.getId(), params.getFrom(), params.getTo(), params.getDur());
        }
    }

    /**
     * Unlike play_audio, the handler completes only in onComplete, with {"status":"end"}, so the
     * page can wait for a known player to finish. A null playerId or a missing audio player leaves
     * the handler uncompleted.
     */
    @JavascriptInterface
    public void wait_audio_end_by_player_id(Object obj, CompletionHandler<String> handler) {
        AudioOpParams params = AudioOpParams.Companion.fromJson(obj.toString());
        AppLogger.INSTANCE.debug(TAG, "wait_audio_by_player_id: " + params);
        if (web.getAudioPlayer() != null && params.getPlayerId() != null) {
            web.getAudioPlayer().play(params.getPlayerId(), new AudioPlayer.PlayListener() {
                @Override
                public void onSuccess(String playerId) {
                }

                @Override
                public void onComplete(String playerId) {
                    AppLogger.INSTANCE.debug(TAG, "onComplete: handler complete " + playerId);
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("status", "end");
                    handler.complete(jsonObject.toString());
                }
            });
        }
    }

    /**
     * With camera permission, the handler gets "true" once the video server reports ready, and
     * never completes if no server is set. Without permission it gets "false" at once. If the
     * context is an Activity, an explanatory dialog is also shown, and its confirm action requests
     * CAMERA. The grant callback returns without acting, so the page sees the new permission only
     * on a later call.
     */
    @JavascriptInterface
    public void open_video_stream(Object obj, CompletionHandler<String> handler) {
        Log.d(TAG, "open_video_stream: " + obj.toString());
        if (web != null) {
            if (FileChooserChromeClient.hasPermission(web.getContext(), Manifest.permission.CAMERA)) {
                if (web.getVideoServer() != null) {
                    web.getVideoServer().setReadyListener(new EngineController.ReadyListener() {
                        @Override
                        public void onReady() {
                            handler.complete("true");
                        }
                    });
                }
            } else {
                handler.complete("false");
                if (web.getContext() instanceof Activity) {
                    Activity context = (Activity) web.getContext();
                    SimpleTipDialog.INSTANCE.showTipDialog(context, context.getString(R.string.request_camera_title),
                            context.getString(R.string.request_camera_message), null, new Function0<Unit>() {
                                @Override
                                public Unit invoke() {
                                    // Exceptions from the permission request are caught and
                                    // printed, so they do not escape the dialog callback.
                                    try {
                                        PermissionRequester.INSTANCE.requestPermissions(context,
                                                new String[]{Manifest.permission.CAMERA}, new Function1<Boolean, Unit>() {
                                                    @Override
                                                    public Unit invoke(Boolean isGranted) {
                                                        return null;
                                                    }
                                                });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return null;
                                }
                            });
                }
            }
        } else {
            handler.complete("false");
        }
    }

    /**
     * Forwards a log entry from the page to LogManager under the event name
     * client_aliyun_upload_log. Absent fields become empty strings, and loginfo is sent as the
     * text of its JSON value. If the argument is not valid JSON, the raw argument is logged as
     * loginfo instead. Both paths return "success".
     */
    @JavascriptInterface
    public String client_aliyun_upload_log(Object obj) {
        try {
            JSONObject instruction = new JSONObject(obj.toString());
            String level = "";
            String msg = "";
            String loginfo = "";
            if (instruction.has("level")) {
                level = instruction.getString("level");
            }
            if (instruction.has("msg")) {
                msg = instruction.getString("msg");
            }
            if (instruction.has("loginfo")) {
                loginfo = instruction.get("loginfo").toString();
            }
            LogManager.INSTANCE.newEventBuilder()
                    .put("level", level)
                    .put("msg", msg)
                    .put("loginfo", loginfo)
                    .submit("client_aliyun_upload_log");
        } catch (Exception e) {
            LogManager.INSTANCE.newEventBuilder()
                    .put("loginfo", obj.toString())
                    .submit("client_aliyun_upload_log");
        }

        return "success";
    }

    /**
     * The sample rate stays -1 when the key is missing or the argument is not JSON, and -1 is
     * still passed on. For example, {"sample_rate":16000} ends in respond(handler, 16000) on the
     * recording controller.
     */
    @JavascriptInterface
    public void start_recording(Object object, CompletionHandler<String> handler) {
        AppLogger.INSTANCE.debug(TAG, "start_recording: ");
        int sampleRate = -1;
        try {
            sampleRate = new JSONObject(String.valueOf(object)).getInt("sample_rate");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        web.setRecording(handler, true, sampleRate);
    }

    /**
     * Cancels recording through the view. There is no handler to complete.
     */
    @JavascriptInterface
    public void stop_recording(Object object) {
        AppLogger.INSTANCE.debug(TAG, "stop_recording: ");
        web.setRecording(null, false, -1);
    }

    /**
     * Passes content and work_id to saveWork. If either key is missing, the JSONException is
     * printed and nothing is saved. Returns an empty string and never completes the handler.
     */
    @JavascriptInterface
    public String kitten_save_work_completed(Object obj, CompletionHandler<String> handler) {
        AppLogger.INSTANCE.debug(TAG, "kitten_save_work_completed: ");
        try {
            JSONObject object = new JSONObject(String.valueOf(obj));
            String workId = object.getString("work_id"); // work_id
            String thumbnail = object.getString("content");
            web.saveWork(thumbnail, workId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Marks the view loaded first, which fires any callback queued through whenLoaded. If a
     * product URL is set, returns JSON with bcm_url and work_id, and adds force_param false only
     * when force mode is 1. For example, stage id 1 with a URL set gives
     * {"bcm_url":…,"work_id":…,"force_param":false}. With no URL it returns null.
     */
    @JavascriptInterface
    public String on_kitten_loaded(Object obj) {
        String json = null;
        web.markLoaded();
        if (!TextUtils.isEmpty(web.getBcmUrl())) {
            JSONObject res = new JSONObject();
            try {
                res.put("bcm_url", web.getBcmUrl());
                res.put("work_id", web.getWorkId());
                if (web.getForceMode() == 1) {
                    res.put("force_param", false);
                }
                json = res.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        AppLogger.INSTANCE.info(TAG, "on_kitten_loaded: " + json);
        return json;
    }

    /**
     * Hands src and the handler to the view's download controller. A missing src is printed, and
     * no download or completion follows.
     */
    @JavascriptInterface
    public void download_file(Object obj, CompletionHandler<String> handler) {
        try {
            JSONObject json = new JSONObject(String.valueOf(obj));
            String src = json.getString("src");
            web.downloadFile(src, handler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a success status without checking any permission.
     */
    @JavascriptInterface
    public String request_camera_authority(Object obj) {
        RequestCameraAuthorityStatus status = new RequestCameraAuthorityStatus("success");
        return new Gson().toJson(status);
    }


    @JavascriptInterface
    public void close_video_server(Object obj) {
        Log.d(TAG, "close_video_server: ");
        if (web.getVideoServer() != null) {
            web.getVideoServer().start();
        }
    }

    @JavascriptInterface
    public void request_orientation_authority(Object o, CompletionHandler<String> handler) { }

    /**
     * Maps type, ignoring case, to the camera, record-audio or write-storage permission plus
     * dialog texts. An unknown type leaves the permission empty and returns "success" without any
     * check. Otherwise returns "success" if the permission is held, or "failed" after showing a
     * dialog whose confirm action requests it. The status always reflects the state before any
     * request. Bad JSON or a missing type returns "no_support".
     */
    @JavascriptInterface
    public String request_android_authority(Object object) {
        try {
            JSONObject param = new JSONObject(object.toString());
            String type = param.getString("type");
            boolean isGranted = true;
            String permission = "";
            String text1 = "";
            String text2 = "";
            if (type.toLowerCase().equals("camera")) {
                permission = Manifest.permission.CAMERA;
                text1 = web.getContext().getString(R.string.request_camera_message);
                text2 = web.getContext().getString(R.string.request_camera_title);
            } else if (type.toLowerCase().equals("audio")) {
                permission = Manifest.permission.RECORD_AUDIO;
                text1 = web.getContext().getString(R.string.request_audio_message);
                text2 = web.getContext().getString(R.string.request_audio_title);
            } else if (type.toLowerCase().equals("storage")) {
                permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                text1 = web.getContext().getString(R.string.request_storage_message);
                text2 = web.getContext().getString(R.string.request_storage_title);
            }
            if (!TextUtils.isEmpty(permission)) {
                isGranted = FileChooserChromeClient.hasPermission(web.getContext(), permission);
                if (!isGranted) {
                    if (web.getContext() instanceof Activity) {
                        Activity activity = (Activity) web.getContext();
                        // An effectively final copy, because the anonymous callback below cannot
                        // capture permission, which is reassigned above.
                        String requestedPermission = permission;
                        SimpleTipDialog.INSTANCE.showTipDialog(activity, text2, text1, null, new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                try {
                                    PermissionRequester.INSTANCE.requestPermissions(activity,
                                            new String[]{requestedPermission}, new Function1<Boolean, Unit>() {
                                                @Override
                                                public Unit invoke(Boolean isGranted) {
                                                    return null;
                                                }
                                            });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return null;
                            }
                        });
                    }
                }
            }
            RequestCameraAuthorityStatus status = new RequestCameraAuthorityStatus(isGranted ? "success" : "failed");
            return new Gson().toJson(status);
        } catch (Exception e) {
            RequestCameraAuthorityStatus status = new RequestCameraAuthorityStatus("no_support");
            return new Gson().toJson(status);

        }
    }
}
