/*
 * Condition-only event with no view of its own. On entry it tests the component's numval_triggers
 * against eventNumvalList according to judge_condition: "one" needs any trigger to match, "all"
 * needs every trigger. It records a result only if that test passes. The function hook then runs
 * the feature's choice: seek, play, pause, open a link, call a phone, open an app or open a mini
 * program. It reports the executed action through the listener. getTEComponentView returns null,
 * and hasComponentView and isEventPresent return false, so this component supplies no view.
 */
package com.renvatro.nativeivview.component.te.numval;

import android.content.Context;

import com.renvatro.comment.model.EventActionInfoCallback;
import com.renvatro.nativeivview.component.Component;
import com.renvatro.nativeivview.component.te.TEComponent;
import com.renvatro.nativeivview.component.te.TEComponentView;
import com.renvatro.nativeivview.model.EventResult;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.utils.NativeViewUtils;

import java.util.List;

public class NumvalComponent extends TEComponent {

    public NumvalComponent(Context context, float videoTime, float progressWidth, VideoProtocolInfo.EventGlobalVal eventGlobalVal, VideoProtocolInfo.EventComponent eventComponent, Component.Listener listener) {
        super(context, videoTime, progressWidth, eventGlobalVal, eventComponent, listener);
    }

    private void numvalTrigger(VideoProtocolInfo.EventComponent eventComponent) {
        // Stays false for a missing feature, an unrecognised choice or a negative skip time, and
        // then no callback is sent.
        boolean isExecuted = false;
        VideoProtocolInfo.EventFeature feature = eventComponent.feature;
        if (feature != null) {
            String choice = feature.choice;
            if ("none".equals(choice)) {
                // active_skip_time is in seconds and becomes milliseconds; for example 12.5 seeks
                // to 12500 ms, while a negative value is ignored.
                long seekTime = (long) (1000 * eventComponent.active_skip_time);
                if (seekTime >= 0) {
                    isExecuted = true;
                    videoSeek(seekTime);
                }
            } else if ("play".equals(choice)) {
                isExecuted = true;
                videoPlay(true);
            } else if ("pause".equals(choice)) {
                isExecuted = true;
                videoPlay(false);
            } else if ("href_url".equals(choice)) {
                isExecuted = true;
                String href_url = feature.href_url;
                hrefUrl(href_url);
            } else if ("call_phone".equals(choice)) {
                isExecuted = true;
                String phone = feature.call_phone;
                callPhone(phone);
            } else if ("open_app".equals(choice)) {
                isExecuted = true;
                String app_url = feature.app_url;
                String web_url = feature.web_url;
                openApp(app_url, web_url);
            } else if ("miniprogram".equals(choice)) {  //调用小程序
                isExecuted = true;
                String miniprogramId = feature.miniprogram;
                String miniprogramPath = feature.miniprogram_path;
                openMiniprogram(miniprogramId, miniprogramPath);
            }
        }

        // Only an executed action is reported back, with the component attached to the callback.
        if (isExecuted) {
            if (mListener != null) {
                mListener.onEventCallback(new EventActionInfoCallback(eventComponent, true, false));
            }
        }
    }


    /**
     * Requires every configured trigger to match the current values; the first mismatch returns
     * false. Unlike oneMatch, a null mEventComponent yields true.
     */
    private boolean allMatch() {
        if (mEventComponent != null) {
            List<VideoProtocolInfo.EventNumvalTriggers> numval_triggers = mEventComponent.numval_triggers;
            if (numval_triggers != null && !numval_triggers.isEmpty()) {
                for (VideoProtocolInfo.EventNumvalTriggers numvalTriggers : numval_triggers) {
                    boolean match = NativeViewUtils.isNumvalMatch(numvalTriggers, eventNumvalList);
                    if (!match) {
                        return false;
                    }
                }
                return true;
            }
            // no triggers configured: nothing can match
            return false;
        }
        return true;
    }

    /**
     * Returns true on the first matching trigger; a null component, a missing or empty trigger
     * list, or no match gives false.
     */
    private boolean oneMatch() {
        if (mEventComponent != null) {
            List<VideoProtocolInfo.EventNumvalTriggers> numval_triggers = mEventComponent.numval_triggers;
            if (numval_triggers != null && !numval_triggers.isEmpty()) {
                for (VideoProtocolInfo.EventNumvalTriggers numvalTriggers : numval_triggers) {
                    boolean match = NativeViewUtils.isNumvalMatch(numvalTriggers, eventNumvalList);
                    if (match) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean meetConditionsShow(VideoProtocolInfo.EventOption option) {
        // The decision rests only on judge_condition and the triggers, not on the option, which is
        // why eventIn can pass null. Any other judge_condition, including null, gives false.
        if ("one".equals(mEventComponent.judge_condition)) {
            return oneMatch();
        } else if ("all".equals(mEventComponent.judge_condition)) {
            return allMatch();
        }
        return false;
    }

    @Override
    public void eventIn(long playTime) {
        // Base entry handling runs first; conditions are then checked once at entry, and a result
        // is set only when they pass.
        super.eventIn(playTime);
        boolean isMeetConditionsShow = meetConditionsShow(null);
        if (isMeetConditionsShow) {
            setEventResult(new EventResult(false, true, false));
        }
    }


    /**
     * No default result is recorded when the event resolves without a trigger.
     */
    @Override
    public void eventDefaultTrigger(VideoProtocolInfo.EventComponent eventComponent) {

    }

    /**
     * The result is not consulted; the action depends only on the component's feature settings.
     */
    @Override
    public void eventTriggerFunction(VideoProtocolInfo.EventComponent eventComponent, EventResult eventResult) {
        numvalTrigger(eventComponent);
    }


    /**
     * Null because this component draws nothing; hasComponentView below reports the same.
     */
    @Override
    public TEComponentView getTEComponentView(Context context, float itemW, float itemH, float videoTime, float progressWidth, VideoProtocolInfo.EventGlobalVal eventGlobalVal, VideoProtocolInfo.EventComponent eventComponent) {
        return null;
    }

    @Override
    public boolean hasComponentView(VideoProtocolInfo.EventComponent eventComponent, long playTime) {
        return false;
    }

    @Override
    protected boolean isEventPresent(VideoProtocolInfo.EventComponent eventComponent, long playTime) {
        return false;
    }

}
