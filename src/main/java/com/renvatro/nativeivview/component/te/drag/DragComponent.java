/*
 * Handles a drag-type event. A drag reports a removed option position and an added one, and the
 * resulting EventResult drives numeric-value changes, a video seek, sounds and the result image.
 * changeNumval snapshots the shared eventNumvalList, applies the target option's
 * numval_influencers to it and reports whether any value changed. Option visibility here depends
 * only on numval_showers checked against that same list, so these changes affect which options the
 * later sound and image scans consider. Both scans walk every visible option, using click_ended
 * for the dragged and target options and click_failed for all the others.
 */
package com.renvatro.nativeivview.component.te.drag;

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

/*--拖拽组件--*/
public class DragComponent extends TEComponent {

    public DragComponent(Context context, float containerWidth, float containerHeight, VideoProtocolInfo.EventGlobalVal eventGlobalVal, VideoProtocolInfo.EventComponent eventComponent, Component.Listener listener) {
        super(context, containerWidth, containerHeight, eventGlobalVal, eventComponent, listener);
    }

    @Override
    protected boolean changeNumval(EventResult eventResult) {
        if (mEventComponent == null) return false;
        List<VideoProtocolInfo.EventOption> options = mEventComponent.options;
        // The target index is bounds-checked before use, so a null or too-short option list
        // reports no change.
        if (options == null || eventResult.targetOptionPosition >= options.size())
            return false;
        VideoProtocolInfo.EventOption eventOption = options.get(eventResult.targetOptionPosition);
        List<VideoProtocolInfo.EventOptionNumvalInfluence> numval_influencers = eventOption.numval_influencers;
        if (numval_influencers != null && !numval_influencers.isEmpty()) {
            // The snapshot is taken before the influencers run, so the later comparison can detect
            // whether they changed anything.
            ArrayList tempEventNumvalList = new ArrayList<>();
            NativeViewUtils.copyList(tempEventNumvalList, eventNumvalList);
            for (VideoProtocolInfo.EventOptionNumvalInfluence eventOptionNumvalInfluence : numval_influencers) {
                // Each influencer changes eventNumvalList in place, in list order, so a later
                // influencer sees the effect of earlier ones.
                NativeViewUtils.changeNumval(eventOptionNumvalInfluence, eventNumvalList);
            }
            LogUtils.d(TAG, "tempEventNumvalList=" + new Gson().toJson(tempEventNumvalList));
            LogUtils.d(TAG, "eventNumvalList=" + (eventNumvalList == null ? "[]" : new Gson().toJson(eventNumvalList)));
            // Returns true only when the list now differs from the snapshot; influencers that
            // leave every value as it was yield false.
            return !NativeViewUtils.equal(eventNumvalList, tempEventNumvalList);
        }
        return false;
    }

    @Override
    public void eventTriggerFunction(VideoProtocolInfo.EventComponent mEventComponent, EventResult eventResult) {
        if (mEventComponent != null) {
            List<VideoProtocolInfo.EventOption> options = mEventComponent.options;
            if (options != null && options.size() > eventResult.targetOptionPosition) {
                VideoProtocolInfo.EventOption targetOption = options.get(eventResult.targetOptionPosition);
                float skip_start_time = targetOption.skip_start_time;
                // The start time is in seconds, 0 is allowed and a negative value means no seek;
                // for example, 12.5 becomes a seek to 12500 ms.
                if (skip_start_time >= 0) {
                    // Both the seek and the callback run only when mListener is set.
                    if (mListener != null) {
                        videoSeek((long) (skip_start_time * 1000));
                        // The callback carries the component, the target option position and
                        // whether the result came from the user.
                        mListener.onEventCallback(new EventActionInfoCallback(mEventComponent, eventResult.targetOptionPosition, eventResult.fromUser));
                    }
                }
            }
        }
    }

    @Override
    public void eventTriggerSound(VideoProtocolInfo.EventComponent eventComponent, EventResult eventResult) {
        if (eventComponent != null) {
            List<VideoProtocolInfo.EventOption> options = eventComponent.options;
            if (options != null && !options.isEmpty()) {
                for (int i = 0; i < options.size(); i++) {
                    VideoProtocolInfo.EventOption option = options.get(i);
                    // Options flagged hide_option, or failing their numval conditions, are skipped
                    // entirely.
                    if (!option.hide_option && meetConditionsShow(option)) {
                        VideoProtocolInfo.EventOptionCustom custom = option.custom;
                        if (custom != null) {
                            VideoProtocolInfo.EventOptionStatus status = null;
                            // For example, dragging option 0 onto option 2 with four options gives
                            // options 0 and 2 the ended status and options 1 and 3 the failed
                            // status.
                            if (i == eventResult.optionPosition || i == eventResult.targetOptionPosition) {
                                status = custom.click_ended;
                            } else {
                                status = custom.click_failed;
                            }
                            if (status != null) {
                                String audio_url = status.audio_url;
                                String audio_objid = status.audio_objid;
                                if (!NativeViewUtils.isNullOrEmptyString(audio_url)) {
                                    File file = new File(NativeViewUtils.getDowmloadFilePath(mContext), NativeViewUtils.getFileName(audio_url, audio_objid));
                                    if (file.exists()) {
                                        // Every qualifying option plays its own file, so one call
                                        // can start several sounds.
                                        SoundManager.getInstance().play(file.getAbsolutePath());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean eventTriggerViewShow(VideoProtocolInfo.EventComponent eventComponent, EventResult eventResult) {
        if (eventComponent != null) {
            List<VideoProtocolInfo.EventOption> options = eventComponent.options;
            if (options != null && !options.isEmpty()) {
                for (int i = 0; i < options.size(); i++) {
                    VideoProtocolInfo.EventOption option = options.get(i);
                    if (!option.hide_option && meetConditionsShow(option)) {
                        VideoProtocolInfo.EventOptionCustom custom = option.custom;
                        if (custom != null) {
                            VideoProtocolInfo.EventOptionStatus status = null;
                            if (i == eventResult.optionPosition || i == eventResult.targetOptionPosition) {
                                status = custom.click_ended;
                            } else {
                                status = custom.click_failed;
                            }
                            if (status != null) {
                                String imageUrl = status.image_url;
                                if (!NativeViewUtils.isNullOrEmptyString(imageUrl)) {
                                    File file = new File(NativeViewUtils.getDowmloadFilePath(mContext), NativeViewUtils.getFileName(imageUrl, status.image_objid));
                                    if (file.exists()) {
                                        // Returns on the first visible option whose chosen status
                                        // image is on disk; the rest of the options are not
                                        // examined.
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public TEComponentView getTEComponentView(Context context, float videoWidth, float videoHeight, float parentScale, float videoScale, VideoProtocolInfo.EventGlobalVal eventGlobalVal, VideoProtocolInfo.EventComponent eventComponent) {
        return new DragComponentView(context, videoWidth, videoHeight, parentScale, videoScale, eventGlobalVal, eventComponent);
    }

    @Override
    public void onDragComponentTrigger(int removeOptionPosition, int addOptionPosition) {
        // The removed and added positions are passed in that order, with the remaining flags set
        // to true.
        setEventResult(new EventResult(true, removeOptionPosition, addOptionPosition, true, true));
    }

    /**
     * Left empty, so a drag component records no default result.
     */
    @Override
    public void eventDefaultTrigger(VideoProtocolInfo.EventComponent eventComponent) {

    }

    @Override
    public boolean meetConditionsShow(VideoProtocolInfo.EventOption option) {
        // Replaces the parent check: visibility depends only on the option's numval_showers
        // matched against the current eventNumvalList.
        return NativeViewUtils.meetConditionsShow(option.numval_showers, eventNumvalList);
    }
}
