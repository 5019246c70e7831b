/*
 * Gives the gesture component its behaviour: it builds a GestureComponentView for display, decides
 * which options show, and sets a default result with all flags false. When a triggered result
 * arrives, it runs the video or external action named by the feature's choice and then reports the
 * event. Result audio and images come from each option's click_ended status on success or
 * click_failed otherwise, and textarea options are left out of both. Textarea options are always
 * shown, while the other options show only when the component is not in auto_mode.
 */
package com.renvatro.nativeivview.component.te.gesture;

import android.content.Context;

import com.renvatro.comment.model.EventActionInfoCallback;
import com.renvatro.nativeivview.audioplayer.SoundManager;
import com.renvatro.nativeivview.component.Component;
import com.renvatro.nativeivview.component.te.TEComponent;
import com.renvatro.nativeivview.component.te.TEComponentView;
import com.renvatro.nativeivview.model.EventResult;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventComponent;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventFeature;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventGlobalVal;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventOption;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventOptionCustom;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventOptionStatus;
import com.renvatro.nativeivview.utils.NativeViewUtils;

import java.io.File;
import java.util.List;

public class GestureComponent extends TEComponent {

    public GestureComponent(Context context, float fVideoWidth, float fVideoHeight, EventGlobalVal global, EventComponent eventComponent, Component.Listener listener) {
        super(context, fVideoWidth, fVideoHeight, global, eventComponent, listener);
    }

    @Override
    public TEComponentView getTEComponentView(Context context, float fParentViewWidth, float fParentViewHeight, float fVideoWidth, float fVideoHeight, EventGlobalVal global, EventComponent eventComponent) {
        return new GestureComponentView(context, fParentViewWidth, fParentViewHeight, fVideoWidth, fVideoHeight, global, eventComponent);
    }

    /**
     * Returns true when the component or option is missing or the option is a textarea; otherwise
     * it returns true only when auto_mode is off, so in auto mode only textarea options remain.
     */
    @Override
    public boolean meetConditionsShow(EventOption option) {
        if (mEventComponent != null && option != null && !"textarea".equals(option.type)) {
            return !mEventComponent.auto_mode;
        }
        //"textarea"类型元素默认显示
        return true;
    }

    /**
     * The default result is built with all three constructor flags set to false.
     */
    @Override
    public void eventDefaultTrigger( EventComponent eventComponent) {
        setEventResult(new EventResult(false,false,false));
    }

    /**
     * Runs only for a triggered result with an eventFeature. The choice string selects a single
     * action, and the listener is notified only after a recognised choice has run, so an unknown
     * choice does nothing.
     */
    @Override
    public void eventTriggerFunction( EventComponent eventComponent,EventResult eventResult) {
        if(eventResult==null||!eventResult.triggerResult){
            return;
        }
        EventFeature eventFeature=eventResult.eventFeature;
        if(eventFeature==null){
            return;
        }
        boolean trigger=false;
        String choice=eventFeature.choice;
        if("none".equals(choice)){
            // "none" seeks to active_skip_time seconds converted to milliseconds: 2.5 becomes
            // 2500. A negative time gives a negative value, which means no seek and no callback.
            long millisecond=(long)(eventComponent.active_skip_time*1000);
            if(millisecond>=0){
                videoSeek(millisecond);
                trigger=true;
            }
        } else if("toggle_playpause".equals(choice)){
            //播放/暂停
            videoPlayOrPause();
            trigger=true;
        } else if("play".equals(choice)){
            //快速播放
            videoPlay(true);
            trigger=true;
        } else if("pause".equals(choice)){
            //快速暂停
            videoPlay(false);
            trigger=true;
        } else if("href_url".equals(choice)){
            hrefUrl(eventFeature.href_url);
            trigger=true;
        } else if("call_phone".equals(choice)){
            callPhone(eventFeature.call_phone);
            trigger=true;
        } else if("open_app".equals(choice)){
            openApp(eventFeature.app_url,eventFeature.web_url);
            trigger=true;
        } else if("miniprogram".equals(choice)){
            openMiniprogram(eventFeature.miniprogram,eventFeature.miniprogram_path);
            trigger=true;
        }
        // The callback carries the component, the trigger flag and whether the event came from the
        // user.
        if(trigger&&mListener!=null){
            mListener.onEventCallback(new EventActionInfoCallback(eventComponent,eventResult.triggerResult,eventResult.fromUser));
        }
    }

    /**
     * Plays the audio for each shown non-textarea option: click_ended when triggerResult is set,
     * click_failed otherwise. An option is skipped when its custom data, status, URL or downloaded
     * file is missing, and several files may play together.
     */
    @Override
    public void eventTriggerSound( EventComponent eventComponent,EventResult eventResult) {
        if (eventComponent != null) {
            List<EventOption> options = eventComponent.options;
            if (options != null && !options.isEmpty()) {
                for (EventOption option : options) {
                    if (option.hide_option|| "textarea".equals(option.type) || !meetConditionsShow(option)) {
                        //隐藏类型的、textarea类型的、不满足组件显示条件的
                        continue;
                    }
                    EventOptionCustom custom = option.custom;
                    if (custom == null) {
                        continue;
                    }
                    EventOptionStatus status = eventResult.triggerResult ? custom.click_ended : custom.click_failed;
                    if (status == null) {
                        continue;
                    }
                    String audioUrl = status.audio_url;
                    String objectId = status.audio_objid;
                    if (NativeViewUtils.isNullOrEmptyString(audioUrl)) {
                        continue;
                    }
                    File file = new File(NativeViewUtils.getDowmloadFilePath(mContext), NativeViewUtils.getFileName(audioUrl, objectId));
                    if (!file.exists()) {
                        continue;
                    }
                    SoundManager.getInstance().play(file.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Reports whether any result image is available. It returns true at the first shown
     * non-textarea option whose click_ended image (or click_failed image on failure) has been
     * downloaded, and false when none has.
     */
    @Override
    public boolean eventTriggerViewShow(EventComponent eventComponent,EventResult eventResult) {
        if (eventComponent != null) {
           List<EventOption> options = eventComponent.options;
           if (options != null && !options.isEmpty()) {
               for (EventOption option : options) {
                   if (option.hide_option || "textarea".equals(option.type) || !meetConditionsShow(option)) {
                       //隐藏类型的、textarea类型的、不满足组件显示条件的
                       continue;
                   }
                   EventOptionCustom custom = option.custom;
                   if (custom == null) {
                       continue;
                   }
                   EventOptionStatus status = eventResult. triggerResult? custom.click_ended : custom.click_failed;
                   if (status == null) {
                       continue;
                   }
                   String imageUrl = status.image_url;
                   String objectId = status.image_objid;
                   if (NativeViewUtils.isNullOrEmptyString(imageUrl)) {
                       continue;
                   }
                   File file = new File(NativeViewUtils.getDowmloadFilePath(mContext), NativeViewUtils.getFileName(imageUrl, objectId));
                   if (!file.exists()) {
                       continue;
                   }
                   return true;
               }
           }
        }
        return false;
    }
}
