/*
 * Handles a choice event in which the user picks one option. The pick comes either from
 * SelectedComponentView through onSelectComponentTrigger or from the configured
 * default_skip_option on the default trigger. Either way the option index is stored in an
 * EventResult. eventTriggerFunction seeks to that option's skip_start_time and reports the choice
 * to the listener. The sound and view-show hooks give the chosen index its click_ended status and
 * every other visible option its click_failed status. changeNumval applies the chosen option's
 * numval influencers to eventNumvalList, and option visibility is judged against that same list.
 */
package com.renvatro.nativeivview.component.te.select;

import android.content.Context;

import com.renvatro.comment.model.EventActionInfoCallback;
import com.renvatro.nativeivview.audioplayer.SoundManager;
import com.renvatro.nativeivview.component.Component;
import com.renvatro.nativeivview.component.te.TEComponent;
import com.renvatro.nativeivview.component.te.TEComponentView;
import com.renvatro.nativeivview.model.EventResult;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.utils.LogUtils;
import com.renvatro.nativeivview.utils.NativeViewUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择项组件
 */
public class SelectedComponent extends TEComponent {
    public SelectedComponent(Context context, float width, float height, VideoProtocolInfo.EventGlobalVal eventGlobalVal, VideoProtocolInfo.EventComponent eventComponent, Component.Listener listener) {
        super(context, width, height, eventGlobalVal, eventComponent, listener);
    }

    @Override
    public TEComponentView getTEComponentView(Context context, float x, float y, float width, float height, VideoProtocolInfo.EventGlobalVal eventGlobalVal, VideoProtocolInfo.EventComponent eventComponent) {
        return new SelectedComponentView(context, x, y, width, height, eventGlobalVal, eventComponent);
    }

    /**
     * Unlike the base check, this one reads option.numval_showers, so it needs a non-null option.
     * Its answer can change after changeNumval edits eventNumvalList.
     */
    @Override
    public boolean meetConditionsShow(VideoProtocolInfo.EventOption option) {
        return NativeViewUtils.meetConditionsShow(option.numval_showers, eventNumvalList);
    }


    @Override
    public void onSelectComponentTrigger(int optionPos) {
        // The last flag here is true, while eventDefaultTrigger passes false; that is the only
        // difference between a user pick and a default pick.
        setEventResult(new EventResult(true, optionPos, true, true));
    }

    @Override
    public void eventDefaultTrigger(VideoProtocolInfo.EventComponent eventComponent) {
        if (eventComponent != null) {
            // default_skip_option is not range-checked here; eventTriggerFunction later ignores an
            // index at or past the end of the option list.
            setEventResult(new EventResult(true, eventComponent.default_skip_option, true, false));
        }
    }

    @Override
    public void eventTriggerFunction(VideoProtocolInfo.EventComponent eventComponent, EventResult eventResult) {
        // An index at or past the end of the option list means no seek and no callback.
        if (eventComponent != null && eventComponent.options != null && eventComponent.options.size() > eventResult.optionPosition) {
            float skip_start_time = eventComponent.options.get(eventResult.optionPosition).skip_start_time;

            // Seconds become milliseconds, e.g. 12.5 becomes 12500. A negative start time means no
            // jump, and with no listener the seek is skipped too, not only the callback.
            if (skip_start_time >= 0 && mListener != null) {
                //跳转
                long gotoTime = (long) (skip_start_time * 1000);
                videoSeek(gotoTime);
                //上抛回调事件
                mListener.onEventCallback(new EventActionInfoCallback(eventComponent, eventResult.optionPosition, eventResult.fromUser));
            }
        }
    }

    @Override
    public void eventTriggerSound(VideoProtocolInfo.EventComponent eventComponent, EventResult eventResult) {
        if (null != eventComponent && null != eventComponent.options && !eventComponent.options.isEmpty()) {
            List<VideoProtocolInfo.EventOption> options = eventComponent.options;
            // The index i counts hidden options too, so it lines up with optionPosition taken from
            // the full list.
            for (int i = 0; i < options.size(); i++) {
                VideoProtocolInfo.EventOption option = options.get(i);
                if (!option.hide_option && meetConditionsShow(option)) {
                    VideoProtocolInfo.EventOptionCustom custom = option.custom;
                    if (custom == null) {
                        continue;
                    }
                    VideoProtocolInfo.EventOptionStatus eventOptionStatus;
                    // The chosen option gets click_ended and every other visible option gets
                    // click_failed, so several sounds can play at once.
                    if (i == eventResult.optionPosition) {
                        eventOptionStatus = custom.click_ended;
                    } else {
                        eventOptionStatus = custom.click_failed;
                    }
                    if (eventOptionStatus != null) {
                        String audio_url = eventOptionStatus.audio_url;
                        if (!NativeViewUtils.isNullOrEmptyString(audio_url)) {
                            File file = new File(NativeViewUtils.getDowmloadFilePath(mContext),
                                    NativeViewUtils.getFileName(audio_url, eventOptionStatus.audio_objid));
                            if (file.exists()) {
                                SoundManager.getInstance().play(file.getAbsolutePath());
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean eventTriggerViewShow(VideoProtocolInfo.EventComponent eventComponent, EventResult eventResult) {
        if (null != eventComponent && null != eventComponent.options && !eventComponent.options.isEmpty()) {
            List<VideoProtocolInfo.EventOption> options = eventComponent.options;
            // Uses the same per-index choice of status as eventTriggerSound, returning true at the
            // first option whose result image is already downloaded.
            for (int i = 0; i < options.size(); i++) {
                VideoProtocolInfo.EventOption option = options.get(i);
                if (!option.hide_option && meetConditionsShow(option)) {
                    VideoProtocolInfo.EventOptionCustom custom = option.custom;
                    if (custom == null) {
                        continue;
                    }
                    VideoProtocolInfo.EventOptionStatus eventOptionStatus;
                    if (i == eventResult.optionPosition) {
                        eventOptionStatus = custom.click_ended;
                    } else {
                        eventOptionStatus = custom.click_failed;
                    }
                    if (eventOptionStatus != null) {
                        String image_url = eventOptionStatus.image_url;
                        if (!NativeViewUtils.isNullOrEmptyString(image_url)
                                && new File(NativeViewUtils.getDowmloadFilePath(mContext),
                                NativeViewUtils.getFileName(image_url, eventOptionStatus.image_objid))
                                .exists()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected boolean changeNumval(EventResult eventResult) {
        boolean success = false;
        // If the position is out of range or the options are missing, nothing changes and false is
        // returned.
        if (mEventComponent != null && mEventComponent.options != null
                && eventResult.optionPosition < mEventComponent.options.size()) {
            VideoProtocolInfo.EventOption option = mEventComponent.options.get(eventResult.optionPosition);
            List<VideoProtocolInfo.EventOptionNumvalInfluence> numval_influencers = option.numval_influencers;
            if (numval_influencers != null && !numval_influencers.isEmpty()) {
                //备份数值列表
                ArrayList tempEventNumvalList = new ArrayList<>();
                NativeViewUtils.copyList(tempEventNumvalList, eventNumvalList);
                //修改数值
                for (VideoProtocolInfo.EventOptionNumvalInfluence opNumval : numval_influencers) {
                    // Influencers are applied in order, directly to eventNumvalList.
                    NativeViewUtils.changeNumval(opNumval, eventNumvalList);
                }
                LogUtils.d(TAG, "tempEventNumvalList=" + new Gson().toJson(tempEventNumvalList));
                LogUtils.d(TAG, "eventNumvalList=" + (eventNumvalList == null ? "[]" : new Gson().toJson(eventNumvalList)));
                //对比修改前后数值列表有差异
                success = !NativeViewUtils.equal(eventNumvalList, tempEventNumvalList);
            }
        }
        return success;
    }
}
