/*
 * Group-drag game component: it creates a GroupDragComponentView and records outcomes through
 * setEventResult. When a result is known, eventTriggerViewShow and eventTriggerSound walk the same
 * options, skipping hidden ones and those failing their show conditions, and read each option's
 * click_ended status on success or click_failed on failure. The first answers whether any such
 * option has a downloaded result image, and the second plays every downloaded result sound. The
 * default trigger records all flags false, while a reported drag outcome fills the first two flags
 * with it and sets the third to true.
 */
package com.renvatro.nativeivview.component.te.groupdrag;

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

public class GroupDragComponent extends TEComponent {
    public GroupDragComponent(Context context, float screenPixelDensity, float nativeViewContainerHeightPixelValue, VideoProtocolInfo.EventGlobalVal globalVal, VideoProtocolInfo.EventComponent component, Component.Listener listener) {
        super(context, screenPixelDensity, nativeViewContainerHeightPixelValue, globalVal, component, listener);
    }

    @Override
    public TEComponentView getTEComponentView(Context context, float screenPixelDensity, float nativeViewContainerHeightPixelValue, float scaleX, float scaleY, VideoProtocolInfo.EventGlobalVal globalVal, VideoProtocolInfo.EventComponent component) {
        return new GroupDragComponentView(context, screenPixelDensity, nativeViewContainerHeightPixelValue, scaleX, scaleY, globalVal, component);
    }

    @Override
    public boolean eventTriggerViewShow(VideoProtocolInfo.EventComponent component,EventResult eventResult) {
        if(component!=null){
            List<VideoProtocolInfo.EventOption> options = component.options;
            if (options == null || options.isEmpty()) {
                return false;
            }
            for(VideoProtocolInfo.EventOption option:options){
                if(option.hide_option){ //不显示
                    continue;
                }
                if(!meetConditionsShow(option)){//条件是否满足显示
                    continue;
                }
                VideoProtocolInfo.EventOptionCustom custom=option.custom;
                if(custom!=null){
                    VideoProtocolInfo.EventOptionStatus eos;
                    if(eventResult.triggerResult){
                        eos=custom.click_ended;
                    }else{
                        eos=custom.click_failed;
                    }
                    if(eos!=null){
                        String imageUrl=eos.image_url;
                        String objid=eos.image_objid;
                        if(!NativeViewUtils.isNullOrEmptyString(imageUrl)){
                            File imgFile=new File(NativeViewUtils.getDowmloadFilePath(mContext),NativeViewUtils.getFileName(imageUrl,objid));
                            if(imgFile.exists()){
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void eventDefaultTrigger(VideoProtocolInfo.EventComponent component) {
        setEventResult(new EventResult(false,false,false));
    }

    @Override
    public void eventTriggerSound(VideoProtocolInfo.EventComponent component,EventResult eventResult) {
        if(component!=null){
            List<VideoProtocolInfo.EventOption> options = component.options;
            if (options == null || options.isEmpty()) {
                return;
            }
            for(VideoProtocolInfo.EventOption option:options){
                if(option.hide_option){ //不显示
                    continue;
                }
                if(!meetConditionsShow(option)){//条件是否满足显示
                    continue;
                }
                VideoProtocolInfo.EventOptionCustom custom=option.custom;
                if(custom!=null){
                    VideoProtocolInfo.EventOptionStatus eos;
                    if(eventResult.triggerResult){
                        eos=custom.click_ended;
                    }else{
                        eos=custom.click_failed;
                    }
                    if(eos!=null){
                        String audioUrl=eos.audio_url;
                        String objid=eos.audio_objid;
                        if(!NativeViewUtils.isNullOrEmptyString(audioUrl)){
                            File audioFile=new File(NativeViewUtils.getDowmloadFilePath(mContext),NativeViewUtils.getFileName(audioUrl,objid));
                            if(audioFile.exists()){
                                SoundManager.getInstance().play(audioFile.getAbsolutePath());
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onGroupDragComponentTrigger(boolean triggerResult) {
        // GroupDragComponentView calls onGroupDragComponentTrigger on its listener once every
        // container is filled; true yields EventResult(true, true, true) and false yields
        // EventResult(false, false, true).
        setEventResult(new EventResult(triggerResult,triggerResult,true));
    }
}
