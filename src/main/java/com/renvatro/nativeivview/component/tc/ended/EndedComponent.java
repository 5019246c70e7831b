/*
 * Fires the video-complete signal once each time playback enters the last stretch before this
 * event's end time, and turns a replay click into a play request. hasComponentView and
 * onEeventCurrentPosition use the same window. It runs from the later of start_time and end_time
 * minus 500 ms, up to end_time exclusive, with both times converted from seconds to milliseconds.
 * The isActive flag latches on entry so the callbacks fire once per entry, and it clears on exit.
 */
package com.renvatro.nativeivview.component.tc.ended;

import android.content.Context;

import com.renvatro.comment.model.EventActionInfoCallback;
import com.renvatro.nativeivview.component.Component;
import com.renvatro.nativeivview.component.tc.TCComponent;
import com.renvatro.nativeivview.component.tc.TCComponentView;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventComponent;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventGlobalVal;

/**
 * 视频播放完成时间点组件
 */
public class EndedComponent extends TCComponent {

    /**
     * True while the position is inside the end window, so triggerEnded runs once per entry rather
     * than on every position update.
     */
    private boolean isActive;

    public EndedComponent(Context context, float videoContainerWidth, float videoContainerHeight, EventGlobalVal eventGlobalVal, EventComponent eventComponent, Component.Listener listener) {
        super(context, videoContainerWidth, videoContainerHeight, eventGlobalVal, eventComponent, listener);
    }

    @Override
    protected boolean isEventPresent(EventComponent eventComponent, long position) {
        return true;
    }

    @Override
    public boolean hasComponentView(EventComponent eventComponent, long position) {
        // With display_card false, the view is never shown, though onEeventCurrentPosition still
        // fires the callbacks.
        if(eventComponent.display_card){
            long start_display_time = (long) (eventComponent.start_time * 1000.0F);
            long end_display_time = (long) (eventComponent.end_time * 1000.0F);
            // Caps the window at 500 ms. With start 2.0 s and end 10.0 s, 9500 > 2000, so the
            // window is [9500, 10000). With start 9.8 s, 9500 is not > 9800, so it stays [9800,
            // 10000).
            start_display_time = end_display_time - 500 > start_display_time ? end_display_time - 500 : start_display_time;
            if(position >= start_display_time && position < end_display_time){
                return true;
            }
        }
        return false;
    }

    @Override
    protected TCComponentView getTCComponentView(Context context, float videoContainerWidth, float videoContainerHeight, float videoWidth, float videoHeight, EventGlobalVal eventGlobalVal, EventComponent eventComponent) {
        return new EndedComponentView(context, videoContainerWidth, videoContainerHeight, videoWidth, videoHeight, eventGlobalVal, eventComponent);
    }

    @Override
    protected void onEeventCurrentPosition(EventComponent eventComponent, long position) {
        long start_display_time = (long) (eventComponent.start_time * 1000.0F);
        long end_display_time = (long) (eventComponent.end_time * 1000.0F);
        start_display_time = end_display_time - 500 > start_display_time ? end_display_time - 500 : start_display_time;
        if(position >= start_display_time && position < end_display_time){
            if(!isActive){
                isActive = true;
                triggerEnded();
            }
        }else{
            // Clearing here lets a seek back out of the window and a later re-entry fire the
            // callbacks again.
            isActive = false;
        }
    }

    /**
     * 触发视频播放结束回调
     */
    private void triggerEnded(){
        // onVideoComplete is called first, then the event callback with triggerResult true and
        // fromUser false.
        if (mListener != null) {
            mListener.onVideoComplete();
            mListener.onEventCallback(new EventActionInfoCallback(mEventComponent, true, false));
        }
    }

    /**
     * 结束组件重新播放按钮点击事件
     */
    @Override
    public void onEndedComponentReplayViewClick() {
        if (mListener != null) {
            mListener.videoPlay(true);
        }
    }
}
