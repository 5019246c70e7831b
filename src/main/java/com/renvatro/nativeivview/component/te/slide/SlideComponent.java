/*
 * Reacts to a slide interaction on top of the TEComponent base. It stores an all-false EventResult
 * at first and an all-true one in onSlideComponentTrigger. Its triggerResult flag then selects
 * each option's click_ended or click_failed status for sounds and for whether a result view is
 * shown. Drawing and touch handling live in the SlideComponentView it builds.
 */
package com.renvatro.nativeivview.component.te.slide;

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

public class SlideComponent extends TEComponent {
    public SlideComponent(Context mContext, float mTop, float mLeft, VideoProtocolInfo.EventGlobalVal eventGlobal, VideoProtocolInfo.EventComponent component, Component.Listener listener) {
        super(mContext, mTop, mLeft, eventGlobal, component, listener);
    }

    @Override
    public void eventDefaultTrigger(VideoProtocolInfo.EventComponent component) {
        // Stores a result with every flag false, the counterpart of the all-true result set in
        // onSlideComponentTrigger.
        setEventResult(new EventResult(false, 0, false, false));
    }

    @Override
    public void eventTriggerSound(VideoProtocolInfo.EventComponent component, EventResult eventResult) {
        if (component == null) {
            return;
        }

        List<VideoProtocolInfo.EventOption> options = component.options;
        if (options == null || options.isEmpty()) {
            return;
        }

        // Each visible option with a downloaded audio file for the chosen status plays it, so one
        // call can start several sounds.
        for (VideoProtocolInfo.EventOption c : options) {
            if (c.hide_option || !meetConditionsShow(c)) {
                continue;
            }

            VideoProtocolInfo.EventOptionCustom custom = c.custom;
            if (custom == null) {
                continue;
            }

            // triggerResult true selects click_ended and false selects click_failed.
            VideoProtocolInfo.EventOptionStatus st = eventResult.triggerResult ? custom.click_ended : custom.click_failed;
            if (st == null) {
                continue;
            }

            String audio = st.audio_url;
            String objId = st.audio_objid;
            if (NativeViewUtils.isNullOrEmptyString(audio)) {
                continue;
            }
            // The file sits in the download directory under a name built from the URL and its
            // object id; nothing is fetched here, so a file that is not on disk yet is skipped
            // silently.
            final File localAudio = new File(NativeViewUtils.getDowmloadFilePath(mContext), NativeViewUtils.getFileName(audio, objId));
            if (localAudio.exists()) {
                SoundManager.getInstance().play(localAudio.getAbsolutePath());
            }
        }
    }

    @Override
    public boolean eventTriggerViewShow(VideoProtocolInfo.EventComponent component, EventResult eventResult) {
        if (component == null) {
            return false;
        }

        List<VideoProtocolInfo.EventOption> options = component.options;
        if (options == null || options.isEmpty()) {
            return false;
        }

        for (VideoProtocolInfo.EventOption c : options) {
            if (c.hide_option || !meetConditionsShow(c)) {
                continue;
            }

            VideoProtocolInfo.EventOptionCustom custom = c.custom;
            if (custom == null) {
                continue;
            }

            VideoProtocolInfo.EventOptionStatus st = eventResult.triggerResult ? custom.click_ended : custom.click_failed;
            if (st == null) {
                continue;
            }

            String img = st.image_url;
            String objId = st.image_objid;
            if (NativeViewUtils.isNullOrEmptyString(img)) {
                continue;
            }
            final File cover = new File(NativeViewUtils.getDowmloadFilePath(mContext), NativeViewUtils.getFileName(img, objId));
            if (cover.exists()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public TEComponentView getTEComponentView(Context context, float left, float top, float width, float height, VideoProtocolInfo.EventGlobalVal global, VideoProtocolInfo.EventComponent component) {
        return new SlideComponentView(context, left, top, width, height, global, component);
    }

    /**
     * The view calls this on its listener when the slider is dropped wholly inside the container;
     * it replaces the all-false result.
     */
    @Override
    public void onSlideComponentTrigger() {
        setEventResult(new EventResult(true, 0, true, true));
    }
}
