/*
 * Draws the click component and reports taps. initResultView builds a FrameLayout holding a single
 * ComponentOptionView for the option at the result's position, placed at that option's left and
 * top with its width and height. It then posts a delayed message to the inherited handler once the
 * chosen status's display_time has passed, carrying the option index in what and the option id in
 * obj. Taps first get the parent's handling in onOptionTriggerAfter and are then forwarded as an
 * option index to the listener's onClickComponentTrigger.
 */
package com.renvatro.nativeivview.component.te.click;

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

/*--点击组件view--*/
public class ClickComponentView extends TEComponentView {


    public ClickComponentView(@NonNull Context context, float videoWidth, float videoHeight, float parentScale, float videoScale, VideoProtocolInfo.EventGlobalVal eventGlobalVal, VideoProtocolInfo.EventComponent eventComponent) {
        super(context, videoWidth, videoHeight, parentScale, videoScale, eventGlobalVal, eventComponent);
    }

    /**
     * These layout-inflation constructors pass no video size, scale factors or event component to
     * the parent.
     */
    public ClickComponentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickComponentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public FrameLayout initResultView(VideoProtocolInfo.EventComponent mEventComponent, EventResult eventResult) {
        FrameLayout frameLayout = new FrameLayout(getContext());
        if (mEventComponent != null) {
            List<VideoProtocolInfo.EventOption> options = mEventComponent.options;
            if (options != null && options.size() > eventResult.optionPosition) {
                VideoProtocolInfo.EventOption option = options.get(eventResult.optionPosition);
                if (meetConditionsShow(option)) {
                    // displayTime stays 0 when custom or the chosen status is missing, so the
                    // message is then sent with no delay.
                    long displayTime = 0;
                    VideoProtocolInfo.EventOptionCustom custom = option.custom;
                    if (custom != null) {
                        VideoProtocolInfo.EventOptionStatus status = eventResult.triggerResult ? custom.click_ended : custom.click_failed;
                        if (status != null) {
                            displayTime = status.display_time;
                        }
                    }
                    // The option's float geometry is truncated by the int casts below; for
                    // example, a left of 120.7 becomes a margin of 120.
                    float width = option.getWidth();
                    float height = option.getHeight();
                    float left = option.getLeft();
                    float top = option.getTop();
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) width, (int) height);
                    layoutParams.leftMargin = (int) left;
                    layoutParams.topMargin = (int) top;
                    // 1 = correct result, -1 = failed result
                    ComponentOptionView componentOptionView = new ComponentOptionView(getContext(), eventResult.triggerResult ? 1 : -1, mEventComponent, option, null);
                    // The view is tagged with the option's result-view tag, so it can be looked up
                    // by that tag.
                    componentOptionView.setTag(getResultOptionViewTag(option));
                    frameLayout.addView(componentOptionView, layoutParams);
                    // The message is built with the option position in what and option_id in obj,
                    // so the handler can tell which option's display time has ended.
                    Message message = new Message();
                    message.what = eventResult.optionPosition;
                    message.obj = option.option_id;
                    // display_time is treated as seconds: a value of 3 schedules the message after
                    // 3000 ms.
                    handler.sendMessageDelayed(message, displayTime * 1000);
                    LogUtils.d(TAG, "displayTime=" + displayTime);
                }
            }
        }
        // When nothing matches, an empty FrameLayout is returned rather than null.
        return frameLayout;
    }

    @Override
    protected void onOptionTriggerAfter(MotionEvent event, VideoProtocolInfo.EventComponent eventComponent, int i, VideoProtocolInfo.EventOption option) {
        // The parent's trigger handling runs first; the listener is told afterwards and is skipped
        // when it is null.
        super.onOptionTriggerAfter(event, eventComponent, i, option);
        if (listener != null){
            listener.onClickComponentTrigger(i);
        }
    }
}
