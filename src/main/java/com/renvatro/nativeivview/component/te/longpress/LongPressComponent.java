/*
 * Drives a long-press event. When a long press on an option completes, the component records a
 * result with every flag true and that option's index. The default trigger records one with every
 * flag false and index 0. The sound and result-view hooks scan the event's options the same way:
 * they skip hidden options, "progresser" options and options failing meetConditionsShow. For each
 * remaining option they pick the click_ended or click_failed status from triggerResult. Audio
 * plays, and the result view counts as available, only when the matching file already sits in the
 * download directory; nothing is fetched here.
 */
package com.renvatro.nativeivview.component.te.longpress;

import android.content.Context;

import com.renvatro.nativeivview.audioplayer.SoundManager;
import com.renvatro.nativeivview.component.Component;
import com.renvatro.nativeivview.component.te.TEComponent;
import com.renvatro.nativeivview.component.te.TEComponentView;
import com.renvatro.nativeivview.model.EventResult;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.utils.NativeViewUtils;

import java.io.File;
import java.util.List;

public class LongPressComponent extends TEComponent {

    public LongPressComponent(Context context, float videoTime, float progressWidth, VideoProtocolInfo.EventGlobalVal eventGlobalVal, VideoProtocolInfo.EventComponent eventComponent, Component.Listener listener) {
        super(context, videoTime, progressWidth, eventGlobalVal, eventComponent, listener);
    }

    @Override
    public void onLongPressComponentTrigger(int optionIndex) {
        // Reached through the view's delayed MSG_LONG_PRESS message, so optionIndex is the
        // position that was pressed and held. All three boolean flags are true, the opposite of
        // the default trigger below.
        setEventResult(new EventResult(true, optionIndex, true, true));
    }

    @Override
    public void eventDefaultTrigger(VideoProtocolInfo.EventComponent eventComponent) {
        // Used when the event is resolved without a completed long press; every flag is false and
        // the option index is 0.
        setEventResult(new EventResult(false, 0, false, false));
    }


    @Override
    public void eventTriggerSound(VideoProtocolInfo.EventComponent eventComponent, EventResult eventResult) {
        // A missing component or an empty option list plays nothing.
        if (eventComponent == null) {
            return;
        }
        List<VideoProtocolInfo.EventOption> eventOptionList = eventComponent.options;
        if (eventOptionList == null || eventOptionList.isEmpty()) {
            return;
        }
        // Every qualifying option whose audio file exists is played, in list order, so one result
        // may start several sounds.
        for (VideoProtocolInfo.EventOption tmpOption : eventOptionList) {
            if (tmpOption.hide_option) {
                continue;
            }
            if ("progresser".equals(tmpOption.type)) {
                continue;
            }
            boolean isMeetConditionsShow = meetConditionsShow(tmpOption);
            if (!isMeetConditionsShow) {
                continue;
            }
            VideoProtocolInfo.EventOptionCustom tmpUsercustom = tmpOption.custom;
            if (tmpUsercustom == null) {
                continue;
            }
            // A successful trigger selects click_ended and a failed one click_failed; an option
            // lacking that status is skipped.
            VideoProtocolInfo.EventOptionStatus tmpEventOptionStatus = eventResult.triggerResult ? tmpUsercustom.click_ended : tmpUsercustom.click_failed;
            if (tmpEventOptionStatus == null) {
                continue;
            }
            String audio_url = tmpEventOptionStatus.audio_url;
            if (NativeViewUtils.isNullOrEmptyString(audio_url)) {
                continue;
            }
            String audio_objid = tmpEventOptionStatus.audio_objid;
            // The local file name is derived from both the URL and the object id, so the audio
            // must have been downloaded under the same pair earlier; a missing file is passed over
            // silently.
            String filePath = NativeViewUtils.getDowmloadFilePath(mContext);
            String audioFileName = NativeViewUtils.getFileName(audio_url, audio_objid);
            File file = new File(filePath, audioFileName);
            if (file.exists()) {
                SoundManager.getInstance().play(file.getAbsolutePath());
            }
        }
    }

    @Override
    public boolean eventTriggerViewShow(VideoProtocolInfo.EventComponent eventComponent, EventResult eventResult) {
        // Same filters as eventTriggerSound, so sound and image decisions see the same set of
        // options.
        if (eventComponent == null) {
            return false;
        }
        List<VideoProtocolInfo.EventOption> eventOptionList = eventComponent.options;
        if (eventOptionList == null || eventOptionList.isEmpty()) {
            return false;
        }
        for (VideoProtocolInfo.EventOption tmpOption : eventOptionList) {
            if (tmpOption.hide_option) {
                continue;
            }
            if ("progresser".equals(tmpOption.type)) {
                continue;
            }
            boolean isMeetConditionsShow = meetConditionsShow(tmpOption);
            if (!isMeetConditionsShow) {
                continue;
            }
            VideoProtocolInfo.EventOptionCustom tmpUsercustom = tmpOption.custom;
            if (tmpUsercustom == null) {
                continue;
            }
            VideoProtocolInfo.EventOptionStatus tmpEventOptionStatus = eventResult.triggerResult ? tmpUsercustom.click_ended : tmpUsercustom.click_failed;
            if (tmpEventOptionStatus == null) {
                continue;
            }
            // Only the image fields count here; an option with audio but no image does not make
            // the result view show.
            String image_url = tmpEventOptionStatus.image_url;
            if (NativeViewUtils.isNullOrEmptyString(image_url)) {
                continue;
            }
            String image_objid = tmpEventOptionStatus.image_objid;
            String filePath = NativeViewUtils.getDowmloadFilePath(mContext);
            String imageFileName = NativeViewUtils.getFileName(image_url, image_objid);
            File file = new File(filePath, imageFileName);
            // Returns on the first qualifying option whose image is on disk; later options are not
            // examined.
            if (file.exists()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public TEComponentView getTEComponentView(Context context, float itemW, float itemH, float videoTime, float progressWidth, VideoProtocolInfo.EventGlobalVal eventGlobalVal, VideoProtocolInfo.EventComponent eventComponent) {
        // Each call builds a new view from the sizes and event data passed in.
        return new LongPressComponentView(context, itemW, itemH, videoTime, progressWidth, eventGlobalVal, eventComponent);
    }
}
