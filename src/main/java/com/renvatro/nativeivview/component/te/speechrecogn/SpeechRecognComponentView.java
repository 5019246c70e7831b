/*
 * Builds the option views for the speech component and turns option touch callbacks into start,
 * end and cancel record calls on the listener. Textarea options become TextareaOptionView
 * instances that only display the status text pushed in through onRecordState. Any other option
 * becomes a ComponentOptionView whose trigger drives recording. After a result, initResultView
 * lays out result-image views for the eligible options and schedules one delayed handler message
 * per view from its display_time.
 */
package com.renvatro.nativeivview.component.te.speechrecogn;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvatro.nativeivview.component.te.TEComponentView;
import com.renvatro.nativeivview.model.EventResult;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.utils.NativeViewUtils;
import com.renvatro.nativeivview.widget.optionview.ComponentOptionView;
import com.renvatro.nativeivview.widget.optionview.OptionView;
import com.renvatro.nativeivview.widget.optionview.TextareaOptionView;

import java.io.File;
import java.util.List;

/**
 * 语音识别的UI展示组件
 */
public class SpeechRecognComponentView extends TEComponentView {
    /**
     * Status strings for the textarea option; the component passes one of these, or the recognized
     * text, to onRecordState.
     */
    public interface RecordState {
        String RECORDING = "正在录制中...";
        String PERMISSION_DENIED = "未识别麦克风或您已拒绝录音权限!";
        String RECORD_TIME_SHORT = "时间太短，请重录...";
        String RECOGNITING = "正在识别中请稍后...";
        String UNRECOGNITING = "未识别任何内容...";
    }

    public SpeechRecognComponentView(@NonNull Context context, float videoWidth, float videoHeight, float comScale, float videoTopScreen, VideoProtocolInfo.EventGlobalVal eventGlobalVal, VideoProtocolInfo.EventComponent eventComponent) {
        super(context, videoWidth, videoHeight, comScale, videoTopScreen, eventGlobalVal, eventComponent);
    }

    public SpeechRecognComponentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeechRecognComponentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected FrameLayout initResultView(VideoProtocolInfo.EventComponent eventComponent, EventResult eventResult) {
        FrameLayout resultView = new FrameLayout(getContext());
        // An empty FrameLayout is returned instead of null when there are no options to show.
        if (eventComponent == null || eventComponent.options == null || eventComponent.options.isEmpty()) {
            return resultView;
        }
        List<VideoProtocolInfo.EventOption> optionList = eventComponent.options;
        for (int i = 0; i < optionList.size(); i++) {
            VideoProtocolInfo.EventOption option = optionList.get(i);
            if (option.hide_option || "textarea".equals(option.type) || !meetConditionsShow(option)) {
                continue;
            }
            VideoProtocolInfo.EventOptionCustom custom = option.custom;
            if (custom == null) {
                continue;
            }
            // Chooses click_ended or click_failed by outcome. An option gets a view only if that
            // state's image is already downloaded, mirroring eventTriggerViewShow in the
            // component.
            VideoProtocolInfo.EventOptionStatus clickResult = eventResult.triggerResult ? custom.click_ended : custom.click_failed;
            if (clickResult != null) {
                long display_time = clickResult.display_time;
                String image_url = clickResult.image_url;
                String image_objid = clickResult.image_objid;
                if (!NativeViewUtils.isNullOrEmptyString(image_url)) {
                    // 开启图片底板
                    File file = new File(NativeViewUtils.getDowmloadFilePath(getContext()), NativeViewUtils.getFileName(image_url, image_objid));
                    if (file.exists()) {
                        // Option geometry is truncated to whole pixels and applied as the size and
                        // top-left margins inside the FrameLayout.
                        int width = (int) option.getWidth();
                        int height = (int) option.getHeight();
                        int leftMargin = (int) option.getLeft();
                        int topMargin = (int) option.getTop();

                        FrameLayout.LayoutParams textLayoutParams = new FrameLayout.LayoutParams(width, height);
                        textLayoutParams.leftMargin = leftMargin;
                        textLayoutParams.topMargin = topMargin;

                        // The index argument is 1 on success and -1 on failure, and no listener is
                        // attached to these result views.
                        ComponentOptionView componentOptionView = new ComponentOptionView(getContext(), eventResult.triggerResult ? 1 : -1, eventComponent, option, null);
                        componentOptionView.setTag(getResultOptionViewTag(option));

                        resultView.addView(componentOptionView, textLayoutParams);

                        // The message's what holds the option's list position and its obj holds
                        // the option_id. display_time is in seconds: 3 gives a 3000 ms delay, and
                        // 0 sends the message without delay.
                        Message message = new Message();
                        message.what = i;
                        message.obj = option.option_id;
                        handler.sendMessageDelayed(message, display_time * 1000);
                    }
                }
            }
        }
        return resultView;
    }

    @Override
    protected OptionView getTEOptionView(@NonNull Context context, int index, VideoProtocolInfo.EventComponent eventComponent, VideoProtocolInfo.EventOption eventOption, OptionView.Listener mListener) {
        OptionView optionView;
        // A null option also gets a ComponentOptionView; only textarea options get a
        // TextareaOptionView.
        if (eventOption == null || !("textarea".equals(eventOption.type))) {
            optionView = new ComponentOptionView(context, index, eventComponent, eventOption, mListener);
        } else {
            optionView = new TextareaOptionView(context, index, eventComponent, eventOption, mListener);
        }
        return optionView;
    }

    @Override
    protected void onOptionTrigger(MotionEvent event, VideoProtocolInfo.EventComponent eventComponent, int optionIndex, VideoProtocolInfo.EventOption eventOption) {
        super.onOptionTrigger(event, eventComponent, optionIndex, eventOption);
        // The base handling always runs first. Textarea options and a missing listener never start
        // recording.
        if (eventOption == null || "textarea".equals(eventOption.type) || listener == null) {
            return;
        }
        listener.onSpeechRecognComponentStartRecord();

    }

    @Override
    protected void onOptionTriggerAfter(MotionEvent event, VideoProtocolInfo.EventComponent eventComponent, int optionIndex, VideoProtocolInfo.EventOption eventOption) {
        super.onOptionTriggerAfter(event, eventComponent, optionIndex, eventOption);
        if (eventOption == null || "textarea".equals(eventOption.type) || listener == null) {
            return;
        }
        // This maps to the component's end handler, which rejects short clips or uploads the file.
        listener.onSpeechRecognComponentEndRecord();
    }

    @Override
    protected void onOptionTriggerCancel(MotionEvent event, VideoProtocolInfo.EventComponent eventComponent, int optionIndex, VideoProtocolInfo.EventOption eventOption) {
        super.onOptionTriggerCancel(event, eventComponent, optionIndex, eventOption);
        if (eventOption == null || "textarea".equals(eventOption.type) || listener == null) {
            return;
        }
        // This maps to the component's cancel handler, which stops the shared recorder.
        listener.onSpeechRecognComponentCancelRecord();
    }


    /**
     * Writes the text into every TextareaOptionView that is a direct child of the default view;
     * other children and nested views are untouched. Does nothing when no default view exists.
     */
    public void onRecordState(String text) {
        FrameLayout componentDefaultView = getComponentDefaultView();
        if (componentDefaultView == null) {
            return;
        }
        int childCount = componentDefaultView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = componentDefaultView.getChildAt(i);
            if (view instanceof TextareaOptionView) {
                ((TextareaOptionView) view).setText(text);
            }
        }
    }
}
