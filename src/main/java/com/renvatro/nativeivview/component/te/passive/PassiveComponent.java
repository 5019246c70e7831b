/*
 * A component with no view of its own that acts only through the player and its listener.
 * getTEComponentView returns null, and hasComponentView and isEventPresent both return false. When
 * the event starts, eventIn records a result if the show check passes. eventTriggerFunction sends
 * every trigger to passiveTrigger. That method maps the feature's choice string to one action
 * (seek, play, pause, open a link, call, open an app or open a mini program) and reports to the
 * listener only when an action ran.
 */
package com.renvatro.nativeivview.component.te.passive;

import android.content.Context;

import com.renvatro.comment.model.EventActionInfoCallback;
import com.renvatro.nativeivview.component.Component;
import com.renvatro.nativeivview.component.te.TEComponent;
import com.renvatro.nativeivview.component.te.TEComponentView;
import com.renvatro.nativeivview.model.EventResult;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.utils.LogUtils;

public class PassiveComponent extends TEComponent {
    public PassiveComponent(Context context, float width, float height, VideoProtocolInfo.EventGlobalVal eventGlobalVal,
                            VideoProtocolInfo.EventComponent eventComponent, Component.Listener listener) {
        super(context, width, height, eventGlobalVal, eventComponent, listener);
    }

    @Override
    public TEComponentView getTEComponentView(Context context, float x, float y, float width, float height, VideoProtocolInfo.EventGlobalVal eventGlobalVal, VideoProtocolInfo.EventComponent eventComponent) {
        // No view is built for this component, which matches hasComponentView returning false.
        return null;
    }

    @Override
    public boolean hasComponentView(VideoProtocolInfo.EventComponent eventComponent, long startTime) {
        return false;
    }

    @Override
    protected boolean isEventPresent(VideoProtocolInfo.EventComponent eventComponent, long startTime) {
        return false;
    }

    @Override
    public void eventIn(long currentTime) {
        super.eventIn(currentTime);
        // The show check is given null rather than an option, so it judges the event as a whole.
        if (meetConditionsShow(null)) {
            setEventResult(new EventResult(true, true, false));
        }
    }

    /**
     * Left empty on purpose, so this component only acts through eventIn or an explicit trigger.
     */
    @Override
    public void eventDefaultTrigger(VideoProtocolInfo.EventComponent eventComponent) {
        //该组件内部无默认触发
    }

    @Override
    public void eventTriggerFunction(VideoProtocolInfo.EventComponent eventComponent, EventResult eventResult) {
        passiveTrigger(eventComponent);
    }

    private void passiveTrigger(VideoProtocolInfo.EventComponent eventComponent) {
        LogUtils.d(TAG, "被动触发-------" + eventComponent.event_id);
        boolean success = false;
        VideoProtocolInfo.EventFeature eventFeature = eventComponent.feature;
        if (eventFeature != null) {
            String choice = eventFeature.choice;
            if ("none".equals(choice)) {
                //无动作
                long gotoTime = (long) (eventComponent.active_skip_time * 1000);
                if (gotoTime < 0) {
                    success = false;
                } else {
                    success = true;
                    videoSeek(gotoTime);
                }
            } else if ("play".equals(choice)) {
                //视频播放
                success = true;
                videoPlay(true);
            } else if ("pause".equals(choice)) {
                //视频暂停
                success = true;
                // Pausing goes through the listener rather than the player directly.
                triggerPassivePause();
            } else if ("href_url".equals(choice)) {
                //跳转到H5页面
                success = true;
                hrefUrl(eventFeature.href_url);
            } else if ("call_phone".equals(choice)) {
                //打电话
                success = true;
                callPhone(eventFeature.call_phone);
            } else if ("open_app".equals(choice)) {
                //打开APP或访问第三方页面
                success = true;
                openApp(eventFeature.app_url, eventFeature.web_url);
            } else if ("miniprogram".equals(choice)) {
                //打开小程序
                success = true;
                openMiniprogram(eventFeature.miniprogram, eventFeature.miniprogram_path);
            }
        }
        // success stays false for a null feature, an unknown choice or a negative skip time, so
        // none of those reach the listener.
        if (success && (mListener != null)) {
            //上抛回调事件
            mListener.onEventCallback(new EventActionInfoCallback(eventComponent, true, false));
        }
    }

    /**
     * With no listener set, a "pause" choice does nothing, yet passiveTrigger still counts it as a
     * success.
     */
    private void triggerPassivePause() {
        if (mListener != null) {
            mListener.onPassivePause();
        }
    }
}
