/*
 * Handles a click-type event: it builds a ClickComponentView for display, turns a tapped option
 * index into an event result, and then decides whether to show a result image and plays a result
 * sound. Both result checks take the option at the result's optionPosition and require it to pass
 * meetConditionsShow. They then use the click_ended status when triggerResult is true and
 * click_failed otherwise. They act only on media already in the download directory, under the name
 * NativeViewUtils.getFileName builds from the URL and object id.
 */
package com.renvatro.nativeivview.component.te.click;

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

/*--点击组件--*/
public class ClickComponent extends TEComponent {

    public ClickComponent(Context context, float videoWidth, float videoHeight, VideoProtocolInfo.EventGlobalVal eventGlobalVal, VideoProtocolInfo.EventComponent eventComponent, Component.Listener listener) {
        super(context, videoWidth, videoHeight, eventGlobalVal, eventComponent, listener);
    }

    @Override
    public TEComponentView getTEComponentView(Context context, float videoWidth, float videoHeight, float parentScale, float videoScale, VideoProtocolInfo.EventGlobalVal eventGlobalVal, VideoProtocolInfo.EventComponent eventComponent) {
        // The view also receives the parent and video scale factors, which the component
        // constructor does not take.
        return new ClickComponentView(context, videoWidth, videoHeight, parentScale, videoScale, eventGlobalVal, eventComponent);
    }

    @Override
    public void onClickComponentTrigger(int optionPosition) {
        // Receives the tapped option index, which ClickComponentView reports through
        // listener.onClickComponentTrigger, and records it with every flag set to true.
        setEventResult(new EventResult(true, optionPosition, true, true));
    }

    @Override
    public void eventDefaultTrigger(VideoProtocolInfo.EventComponent eventComponent) {
        // Records a result with option position 0 and all three flags false, without tying it to
        // any tapped option.
        setEventResult(new EventResult(false, 0, false, false));
    }

    @Override
    public boolean eventTriggerViewShow(VideoProtocolInfo.EventComponent eventComponent, EventResult eventResult) {
        if (eventComponent != null){
            List<VideoProtocolInfo.EventOption> options = eventComponent.options;
            // Only the upper bound is checked here: with 3 options, a position of 3 or more
            // returns false instead of reaching get.
            if (options != null && options.size() > eventResult.optionPosition){
                VideoProtocolInfo.EventOption option = options.get(eventResult.optionPosition);
                if (meetConditionsShow(option)){
                    VideoProtocolInfo.EventOptionCustom custom = option.custom;
                    if (custom != null){
                        // A true triggerResult selects the click_ended media and a false one
                        // selects click_failed, so one option can carry both outcomes.
                        VideoProtocolInfo.EventOptionStatus status = eventResult.triggerResult ? custom.click_ended : custom.click_failed;
                        if (status != null){
                            String imageUrl = status.image_url;
                            if (!NativeViewUtils.isNullOrEmptyString(imageUrl)){
                                File file = new File(NativeViewUtils.getDowmloadFilePath(mContext), NativeViewUtils.getFileName(imageUrl, status.image_objid));
                                // Only a file already present on disk counts, so a result image
                                // whose download has not finished is reported as not showable.
                                if (file.exists()){
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any link is missing: a null component, an out-of-range position, an option
        // hidden by its conditions, no custom or status, an empty URL or no local file.
        return false;
    }

    @Override
    public void eventTriggerSound(VideoProtocolInfo.EventComponent eventComponent, EventResult eventResult) {
        if (eventComponent != null){
            List<VideoProtocolInfo.EventOption> options = eventComponent.options;
            // This follows the same selection chain as eventTriggerViewShow, but reads audio_url
            // and audio_objid instead of the image fields.
            if (options != null && options.size() > eventResult.optionPosition){
                VideoProtocolInfo.EventOption option = options.get(eventResult.optionPosition);
                if (meetConditionsShow(option)){
                    VideoProtocolInfo.EventOptionCustom custom = option.custom;
                    if (custom != null){
                        VideoProtocolInfo.EventOptionStatus status = eventResult.triggerResult ? custom.click_ended : custom.click_failed;
                        if (status != null){
                            String audioUrl = status.audio_url;
                            if (!NativeViewUtils.isNullOrEmptyString(audioUrl)){
                                File file = new File(NativeViewUtils.getDowmloadFilePath(mContext), NativeViewUtils.getFileName(audioUrl, status.audio_objid));
                                if (file.exists()){
                                    // Plays only when the audio file is on disk; otherwise the
                                    // method returns silently.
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
