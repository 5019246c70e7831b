/*
 * Turns a press on an option into a speech command. The view reports trigger, end and cancel
 * events to the record handlers here. Start checks the RECORD_AUDIO permission and notes the start
 * time. End discards clips shorter than one second; otherwise it sends the finished file to
 * HttpClient for recognition. The recognized text appears as the tip and is matched against the
 * component's keys. A match sets an event result, and that result's feature choice decides the
 * video or link action, the result sounds and the result images.
 */
package com.renvatro.nativeivview.component.te.speechrecogn;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.renvatro.comment.model.EventActionInfoCallback;
import com.renvatro.nativeivview.audioplayer.AudioRecordManager;
import com.renvatro.nativeivview.audioplayer.SoundManager;
import com.renvatro.nativeivview.component.Component;
import com.renvatro.nativeivview.component.te.TEComponent;
import com.renvatro.nativeivview.component.te.TEComponentView;
import com.renvatro.nativeivview.model.EventResult;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.net.HttpClient;
import com.renvatro.nativeivview.net.callback.SpeechRecognitionCallback;
import com.renvatro.nativeivview.utils.LogUtils;
import com.renvatro.nativeivview.utils.NativeViewUtils;

import java.io.File;
import java.util.List;

/**
 * 语音识别的触发组件
 */
public class SpeechRecognComponent extends TEComponent {

    /**
     * Taken from the shared AudioRecordManager in init(); every record handler below uses this
     * field, so init() must run before any of them.
     */
    private AudioRecordManager recordManager;
    /**
     * Wall-clock milliseconds of the most recent start call; the end handler subtracts it to find
     * the clip length.
     */
    private long satrtRecordTime;
    /**
     * True only when the most recent start call passed the permission check; it lets the end
     * handler skip the too-short check after a denied start.
     */
    protected boolean perssion_pass;

    public SpeechRecognComponent(Context context, float videoWidth, float videoHeight, VideoProtocolInfo.EventGlobalVal eventGlobalVal,
                                 VideoProtocolInfo.EventComponent eventComponent, Component.Listener listener) {
        super(context, videoWidth, videoHeight, eventGlobalVal, eventComponent, listener);
    }

    @Override
    public TEComponentView getTEComponentView(Context context, float videoWidth, float videoHeight, float scale, float videoTopScreen, VideoProtocolInfo.EventGlobalVal eventGlobalVal, VideoProtocolInfo.EventComponent eventComponent) {
        return new SpeechRecognComponentView(context, videoWidth, videoHeight, scale, videoTopScreen, eventGlobalVal, eventComponent);
    }

    @Override
    public void init() {
        super.init();
        // The recorder is fetched after the base init, not in the constructor, so the record
        // handlers depend on init() having been called.
        recordManager = AudioRecordManager.getInstance(mContext);
    }

    @Override
    public void eventDefaultTrigger(VideoProtocolInfo.EventComponent eventComponent) {
        // Passes all-false flags and a null feature, unlike onRecordResult, which passes the
        // matched key's feature.
        setEventResult(new EventResult(false, false, false, null));
    }

    @Override
    public boolean meetConditionsShow(VideoProtocolInfo.EventOption option) {
        // Textarea options and missing data always count as shown; any other option is hidden
        // whenever auto_mode is set. For example, with auto_mode true a button option returns
        // false, so the sound and image loops skip it.
        if (mEventComponent == null || option == null || "textarea".equals(option.type)) {
            return true;
        }
        return !mEventComponent.auto_mode;
    }

    @Override
    public void eventTriggerFunction(VideoProtocolInfo.EventComponent eventComponent, EventResult eventResult) {
        // Only a successful result acts. The feature's choice string picks one action; an unknown
        // choice runs nothing and sends no callback.
        if (eventResult.triggerResult) {
            VideoProtocolInfo.EventFeature eventFeature = eventResult.eventFeature;
            if (eventFeature != null) {
                boolean trigger = false;
                String eventFunction = eventFeature.choice;
                if ("none".equals(eventFunction)) {
                    trigger = true;
                    // Seconds are converted to milliseconds: an active_skip_time of 2.5 gives
                    // 2500. A negative value such as -1 gives -1000, so no seek happens and the
                    // callback is suppressed.
                    long skipTime = (long) (eventComponent.active_skip_time * 1000f);
                    if (skipTime >= 0) {
                        videoSeek(skipTime);
                    } else {
                        trigger = false;
                    }
                }else if ("toggle_playpause".equals(eventFunction)) {
                    trigger = true;
                    videoPlayOrPause();
                } else if ("play".equals(eventFunction)) {
                    videoPlay(true);
                    trigger = true;
                } else if ("pause".equals(eventFunction)) {
                    videoPlay(false);
                    trigger = true;
                } else if ("href_url".equals(eventFunction)) {
                    trigger = true;
                    hrefUrl(eventFeature.href_url);
                } else if ("call_phone".equals(eventFunction)) {
                    trigger = true;
                    callPhone(eventFeature.call_phone);
                } else if ("open_app".equals(eventFunction)) {
                    trigger = true;
                    openApp(eventFeature.app_url, eventFeature.web_url);
                } else if ("miniprogram".equals(eventFunction)) {
                    trigger = true;
                    openMiniprogram(eventFeature.miniprogram, eventFeature.miniprogram_path);
                }

                // The listener hears only about actions that actually ran, along with the result's
                // trigger and user flags.
                if (trigger) {
                    if (mListener != null) {
                        mListener.onEventCallback(new EventActionInfoCallback(eventComponent, eventResult.triggerResult, eventResult.fromUser));
                    }
                }
            }
        }
    }

    @Override
    public void eventTriggerSound(VideoProtocolInfo.EventComponent eventComponent, EventResult eventResult) {
        if (eventComponent == null || eventComponent.options == null) {
            return;
        }
        List<VideoProtocolInfo.EventOption> list = eventComponent.options;
        for (VideoProtocolInfo.EventOption option : list) {
            // Uses the same filter as eventTriggerViewShow and the view's initResultView: hidden,
            // textarea and auto_mode-hidden options never sound.
            if (option.hide_option || "textarea".equals(option.type) || !meetConditionsShow(option)) {
                continue;
            }
            VideoProtocolInfo.EventOptionCustom custom = option.custom;
            if (custom == null) {
                continue;
            }
            // Success selects click_ended and failure selects click_failed. Each eligible option
            // whose file already sits in the download folder plays, so several sounds can start in
            // one call.
            VideoProtocolInfo.EventOptionStatus clickResult = eventResult.triggerResult ? custom.click_ended : custom.click_failed;
            if (clickResult != null) {
                String audio_url = clickResult.audio_url;
                String audio_objid = clickResult.audio_objid;
                if (!NativeViewUtils.isNullOrEmptyString(audio_url)) {
                    // The local file name comes from the url and objid pair. Nothing is fetched
                    // here; a file that was not downloaded yet is silently skipped.
                    File audioFile = new File(NativeViewUtils.getDowmloadFilePath(mContext), NativeViewUtils.getFileName(audio_url, audio_objid));
                    if (audioFile.exists()) {
                        SoundManager.getInstance().play(audioFile.getAbsolutePath());
                    }
                }
            }
        }
    }

    @Override
    public boolean eventTriggerViewShow(VideoProtocolInfo.EventComponent eventComponent, EventResult eventResult) {
        // Returns true at the first eligible option whose result image for this outcome is already
        // downloaded, and false when no option has one.
        if (eventComponent == null || eventComponent.options == null) {
            return false;
        }
        List<VideoProtocolInfo.EventOption> list = eventComponent.options;
        for (VideoProtocolInfo.EventOption option : list) {
            if (option.hide_option || "textarea".equals(option.type) || !meetConditionsShow(option)) {
                continue;
            }
            VideoProtocolInfo.EventOptionCustom custom = option.custom;
            if (custom == null) {
                continue;
            }
            VideoProtocolInfo.EventOptionStatus clickResult = eventResult.triggerResult ? custom.click_ended : custom.click_failed;
            if (clickResult != null) {
                String image_url = clickResult.image_url;
                String image_objid = clickResult.image_objid;
                if (!NativeViewUtils.isNullOrEmptyString(image_url)) {
                    File soundFile = new File(NativeViewUtils.getDowmloadFilePath(mContext), NativeViewUtils.getFileName(image_url, image_objid));
                    if (soundFile.exists()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onSpeechRecognComponentStartRecord() {
        super.onSpeechRecognComponentStartRecord();
        LogUtils.d(TAG, "onSpeechRecognComponentStartRecord");
        satrtRecordTime = System.currentTimeMillis();
        // The runtime permission check runs only on API 23 and above; on older versions recording
        // starts without a check.
        if (Build.VERSION.SDK_INT >= 23) {
            int checkPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO);
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                perssion_pass = false;
                setRecordTip(SpeechRecognComponentView.RecordState.PERMISSION_DENIED);
                return;
            }
        }
        perssion_pass = true;
        setRecordTip(SpeechRecognComponentView.RecordState.RECORDING);
        // A recording still running from an earlier press is cancelled before the new one starts,
        // so two recordings do not overlap.
        if (recordManager.isRecording()) {
            recordManager.cancelRecord();
        }
        recordManager.startRecord();
    }

    @Override
    public void onSpeechRecognComponentEndRecord() {
        super.onSpeechRecognComponentEndRecord();
        LogUtils.d(TAG, "onSpeechRecognComponentEndRecord");
        long endRecordTime = System.currentTimeMillis();
        // Worked example: a start at 10000 ms and an end at 10600 ms give 600 < 1000, so the clip
        // is cancelled and the short-time tip is shown. The check is skipped after a failed
        // permission check, so the denied tip stays in place.
        if (perssion_pass && (endRecordTime - satrtRecordTime) < 1000l) {
            setRecordTip(SpeechRecognComponentView.RecordState.RECORD_TIME_SHORT);
            recordManager.cancelRecord();
            return;
        }

        // endRecord hands the file path to the listener. A missing or zero-length file shows the
        // unrecognized tip instead of being uploaded.
        if (recordManager.isRecording()) {
            recordManager.endRecord(new AudioRecordManager.RecordListener() {
                @Override
                public void recorordFinish(String filePath) {
                    File file = new File(filePath);
                    Log.d(TAG, "file=" + file.getAbsolutePath());
                    if (file.exists() && file.length() > 0) {
                        speechRecognition(filePath);
                    } else {
                        setRecordTip(SpeechRecognComponentView.RecordState.UNRECOGNITING);
                    }
                }
            });
        }
    }

    @Override
    public void onSpeechRecognComponentCancelRecord() {
        super.onSpeechRecognComponentCancelRecord();
        AudioRecordManager.getInstance(mContext).cancelRecord();
        if (mComponentView != null) {
            setRecordTip(SpeechRecognComponentView.RecordState.PERMISSION_DENIED);
        }
    }

    /**
     * Does nothing until a view exists; otherwise the text goes to each textarea child through
     * onRecordState.
     */
    private void setRecordTip(String tip) {
        if (mComponentView != null) {
            ((SpeechRecognComponentView) mComponentView).onRecordState(tip);

        }
    }

    /**
     * Keys are tried in list order as substrings of the recognized text, and the first non-empty
     * key found wins. For example, keys ["yes", "no"] and the text "no, yes" match "yes". With no
     * match the event result is left as it was.
     */
    private void onRecordResult(String message) {
        if (mEventComponent == null || mEventComponent.keys == null || mEventComponent.keys.isEmpty()) {
            return;
        }
        List<VideoProtocolInfo.EventKey> triggerKeyList = mEventComponent.keys;
        for (VideoProtocolInfo.EventKey triggerKey : triggerKeyList) {
            if (!NativeViewUtils.isNullOrEmptyString(triggerKey.key) && message.contains(triggerKey.key)) {
                setEventResult(new EventResult(false, true, true, triggerKey.feature));
                break;
            }
        }
    }

    private void speechRecognition(final String filePath) {
        // Same text as RecordState.RECOGNITING, shown while the upload is pending.
        setRecordTip("正在识别中请稍后...");
        // Uploads the clip tagged with the component's event_id; the first argument is an empty
        // string. Both callbacks delete the local file.
        HttpClient.getInstanse().speechRecognition("", mEventComponent.event_id, filePath, new SpeechRecognitionCallback() {

            @Override
            protected void onFailure(String error) {
                LogUtils.d(TAG, "error=" + error);
                recordManager.deleteFile(filePath);
                // Posted through the view so that the tip update runs on its UI thread.
                mComponentView.post(new Runnable() {
                    @Override
                    public void run() {
                        setRecordTip(SpeechRecognComponentView.RecordState.UNRECOGNITING);
                    }
                });
            }

            @Override
            protected void onResponse(String message) {
                LogUtils.d(TAG, "message=" + message);
                recordManager.deleteFile(filePath);
                mComponentView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The raw recognized text is shown as the tip before keyword matching
                        // decides whether an event fires.
                        setRecordTip(message);
                        onRecordResult(message);
                    }
                });
            }
        });
    }
}
