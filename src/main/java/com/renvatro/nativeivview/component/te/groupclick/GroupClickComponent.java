/*
 * Group-click game component: it creates a GroupClickComponentView as its view and turns outcomes
 * into EventResult values through setEventResult. The default trigger records a result with all
 * three flags false, while a reported outcome fills the first two flags with that outcome and sets
 * the third to true.
 */
package com.renvatro.nativeivview.component.te.groupclick;

import android.content.Context;

import com.renvatro.nativeivview.component.Component;
import com.renvatro.nativeivview.component.te.TEComponent;
import com.renvatro.nativeivview.component.te.TEComponentView;
import com.renvatro.nativeivview.model.EventResult;
import com.renvatro.nativeivview.model.VideoProtocolInfo;

public class GroupClickComponent extends TEComponent {

    public GroupClickComponent(Context context, float screenPixelDensity, float nativeViewContainerHeightPixelValue, VideoProtocolInfo.EventGlobalVal globalVal, VideoProtocolInfo.EventComponent component, Component.Listener listener) {
        super(context, screenPixelDensity, nativeViewContainerHeightPixelValue, globalVal, component, listener);
    }

    @Override
    public TEComponentView getTEComponentView(Context context, float screenPixelDensity, float nativeViewContainerHeightPixelValue, float scaleX, float scaleY, VideoProtocolInfo.EventGlobalVal globalVal, VideoProtocolInfo.EventComponent component) {
        return new GroupClickComponentView(context, screenPixelDensity, nativeViewContainerHeightPixelValue, scaleX, scaleY, globalVal, component);
    }

    @Override
    public void eventDefaultTrigger(VideoProtocolInfo.EventComponent component) {
        setEventResult(new EventResult(false,false,false));
    }

    @Override
    public void onGroupClickComponentTrigger(boolean triggerResult) {
        // GroupClickComponentView reports pass or fail by calling onGroupClickComponentTrigger on
        // its listener; here, for example, true yields EventResult(true, true, true) and false
        // yields EventResult(false, false, true).
        setEventResult(new EventResult(triggerResult,triggerResult,true));
    }
}
