/*
 * Touch side of the long-press event. Pressing an option posts a delayed MSG_LONG_PRESS message
 * carrying the option index, timed by the component's longpress_time in seconds. Lifting or
 * cancelling the gesture removes that message, so only a press held for the full time reaches
 * handleMsg, which forwards the index to the listener. After a result, initResultView places one
 * ComponentOptionView per visible option at that option's own position and size, in the success or
 * failure state. It also queues a message per option, delayed by that option's display_time.
 */
package com.renvatro.nativeivview.component.te.longpress;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvatro.nativeivview.component.te.TEComponentView;
import com.renvatro.nativeivview.model.EventResult;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.utils.LogUtils;
import com.renvatro.nativeivview.widget.optionview.ComponentOptionView;

import java.util.List;

public class LongPressComponentView extends TEComponentView {

    public LongPressComponentView(@NonNull Context context, float itemW, float itemH, float videoTime, float progressWidth, VideoProtocolInfo.EventGlobalVal eventGlobalVal, VideoProtocolInfo.EventComponent eventComponent) {
        super(context, itemW, itemH, videoTime, progressWidth, eventGlobalVal, eventComponent);
    }

    public LongPressComponentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LongPressComponentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void handleMsg(Message msg) {
        // Only MSG_LONG_PRESS is handled here; every other message, including the per-option ones
        // queued in initResultView, goes to the base class.
        if (msg.what == MSG_LONG_PRESS) {
            if (listener != null) {
                // obj was set to the boxed option index in onOptionTrigger, so this unboxing cast
                // matches its sender.
                int optionIndex = (int) msg.obj;
                listener.onLongPressComponentTrigger(optionIndex);
            }
        } else {
            super.handleMsg(msg);
        }
    }

    @Override
    protected FrameLayout initResultView(VideoProtocolInfo.EventComponent eventComponent, EventResult result) {
        // An empty layout, not null, is returned when there is no component or no options.
        FrameLayout tmpFrameLayout = new FrameLayout(getContext());
        if (eventComponent == null) {
            return tmpFrameLayout;
        }
        List<VideoProtocolInfo.EventOption> result_optionList = eventComponent.options;
        if (result_optionList == null || result_optionList.isEmpty()) {
            return tmpFrameLayout;
        }
        // Indexed loop because i also serves as the message code for each option's display timer.
        for (int i = 0; i < result_optionList.size(); i++) {
            VideoProtocolInfo.EventOption option = result_optionList.get(i);
            if (option.hide_option) {
                continue;
            }
            if ("progresser".equals(option.type)) {
                continue;
            }
            boolean isMeetConditionsShow = meetConditionsShow(option);
            if (!isMeetConditionsShow) {
                continue;
            }
            VideoProtocolInfo.EventOptionCustom custom = option.custom;
            // Stays 0 when the option has no custom block or no status for this result, so its
            // message is sent without delay.
            long displayTime = 0;
            if (custom != null) {
                VideoProtocolInfo.EventOptionStatus eventOptionStatus = result.triggerResult ? custom.click_ended : custom.click_failed;
                if (eventOptionStatus != null) {
                    displayTime = eventOptionStatus.display_time;
                }
            }
            // Float geometry is truncated to whole pixels and applied as margins, placing each
            // option absolutely inside the FrameLayout.
            int width = (int) option.getWidth();
            int height = (int) option.getHeight();
            int left = (int) option.getLeft();
            int top = (int) option.getTop();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            layoutParams.leftMargin = left;
            layoutParams.topMargin = top;

            // The state argument is 1 for a successful trigger and -1 for a failed one.
            ComponentOptionView optionView = new ComponentOptionView(getContext(), result.triggerResult ? 1 : -1, eventComponent, option, null);
            optionView.setTag(getResultOptionViewTag(option));
            tmpFrameLayout.addView(optionView, layoutParams);

            Message message = new Message();
            message.what = i;
            message.obj = option.option_id;
            // display_time is in seconds; for example display_time 3 delays the message by 3000
            // ms.
            handler.sendMessageDelayed(message, displayTime * 1000);
            LogUtils.d(TAG, "displayTime=" + displayTime);
        }
        return tmpFrameLayout;
    }

    @Override
    protected void onOptionTrigger(MotionEvent event, VideoProtocolInfo.EventComponent eventComponent, int optionIndex, VideoProtocolInfo.EventOption option) {
        // Base handling runs first, then the hold timer starts; for example longpress_time 2 posts
        // MSG_LONG_PRESS 2000 ms later.
        super.onOptionTrigger(event, eventComponent, optionIndex, option);
        if (handler != null) {
            Message message = new Message();
            message.what = MSG_LONG_PRESS;
            message.obj = optionIndex;
            handler.sendMessageDelayed(message, eventComponent.longpress_time * 1000);
        }
    }

    @Override
    protected void onOptionTriggerAfter(MotionEvent event, VideoProtocolInfo.EventComponent eventComponent, int optionIndex, VideoProtocolInfo.EventOption option) {
        super.onOptionTriggerAfter(event, eventComponent, optionIndex, option);
        if (handler != null) {
            // Removes every pending MSG_LONG_PRESS, not only this option's, so releasing before
            // longpress_time expires means no trigger fires.
            handler.removeMessages(MSG_LONG_PRESS);
        }
    }

    @Override
    protected void onOptionTriggerCancel(MotionEvent event, VideoProtocolInfo.EventComponent eventComponent, int optionIndex, VideoProtocolInfo.EventOption option) {
        super.onOptionTriggerCancel(event, eventComponent, optionIndex, option);
        if (handler != null) {
            // A cancelled gesture clears the hold timer the same way a release does.
            handler.removeMessages(MSG_LONG_PRESS);
        }
    }
}
