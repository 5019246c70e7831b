/*
 * A repeat-click event whose on-screen part is a RepeatClickComponentView. A tap reported through
 * onRepeatClickComponentTrigger records a successful result for that option position. The default
 * trigger records a failed result at position 0. After a result is set, the sound and view-show
 * hooks pick, for every visible non-"progresser" option, its click_ended status when triggerResult
 * is true and its click_failed status otherwise. The sound hook plays that status's downloaded
 * audio, and the view-show hook reports whether any such result image is on disk.
 */
package com.renvatro.nativeivview.component.te.repeatclick;

import android.content.Context;

import com.renvatro.nativeivview.audioplayer.SoundManager;
import com.renvatro.nativeivview.component.Component;
import com.renvatro.nativeivview.component.te.TEComponent;
import com.renvatro.nativeivview.component.te.TEComponentView;
import com.renvatro.nativeivview.model.EventResult;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.utils.NativeViewUtils;

import java.io.File;

public class RepeatClickComponent extends TEComponent {

    public RepeatClickComponent(Context context, float width, float height, VideoProtocolInfo.EventGlobalVal eventGlobalVal, VideoProtocolInfo.EventComponent eventComponent, Component.Listener listener) {
        super(context, width, height, eventGlobalVal, eventComponent, listener);

    }

    @Override
    public void eventDefaultTrigger(VideoProtocolInfo.EventComponent eventComponent) {
        // A failed result at position 0 makes the hooks below use each option's click_failed
        // status.
        setEventResult(new EventResult(false, 0, false, false));
    }

    @Override
    public void eventTriggerSound(VideoProtocolInfo.EventComponent eventComponent, EventResult eventResult) {
        // Audio is started for each qualifying option, so one call can play several sounds.
        if (null != eventComponent && null != eventComponent.options && !eventComponent.options.isEmpty()) {
            for (VideoProtocolInfo.EventOption option : eventComponent.options) {
                // Hidden options, options of type "progresser" and options failing the show check
                // are all skipped.
                if (!option.hide_option && !"progresser".equals(option.type) && meetConditionsShow(option)) {
                    VideoProtocolInfo.EventOptionCustom custom = option.custom;
                    if (custom == null) {
                        continue;
                    }
                    VideoProtocolInfo.EventOptionStatus eventOptionStatus;
                    // The choice depends only on triggerResult, so every option gets the same kind
                    // of status; SelectedComponent instead chooses by option index.
                    if (eventResult.triggerResult) {
                        eventOptionStatus = custom.click_ended;
                    } else {
                        eventOptionStatus = custom.click_failed;
                    }
                    if (eventOptionStatus != null) {
                        String audio_url = eventOptionStatus.audio_url;
                        if (!NativeViewUtils.isNullOrEmptyString(audio_url)) {
                            // The file name comes from the URL and object id inside the download
                            // directory; a file not yet downloaded is silently skipped, since
                            // nothing is fetched here.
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
        // Stops at the first qualifying option whose result image file exists, and returns false
        // if none has one, including when options are null or empty.
        if (null != eventComponent && null != eventComponent.options && !eventComponent.options.isEmpty()) {
            for (VideoProtocolInfo.EventOption option : eventComponent.options) {
                if (!option.hide_option && !"progresser".equals(option.type) && meetConditionsShow(option)) {
                    VideoProtocolInfo.EventOptionCustom custom = option.custom;
                    if (custom == null) {
                        continue;
                    }
                    VideoProtocolInfo.EventOptionStatus eventOptionStatus;
                    if (eventResult.triggerResult) {
                        eventOptionStatus = custom.click_ended;
                    } else {
                        eventOptionStatus = custom.click_failed;
                    }
                    if (eventOptionStatus != null) {
                        String image_url = eventOptionStatus.image_url;
                        // The file check runs only when the URL is non-empty, thanks to the
                        // short-circuit &&.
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
    public void onRepeatClickComponentTrigger(int feedOptionPosition) {
        // The position comes straight from the view and marks the result as successful, unlike the
        // default trigger.
        setEventResult(new EventResult(true, feedOptionPosition, true, true));
    }

    @Override
    public TEComponentView getTEComponentView(Context context, float x, float y, float width, float height, VideoProtocolInfo.EventGlobalVal eventGlobalVal, VideoProtocolInfo.EventComponent eventComponent) {
        return new RepeatClickComponentView(context, x, y, width, height, eventGlobalVal, eventComponent);
    }

}
