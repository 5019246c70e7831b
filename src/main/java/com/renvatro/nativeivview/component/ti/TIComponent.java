/*
 * Adapts the generic Component to option views that a subclass builds. A request for the component
 * view goes to the abstract getTIComponentView. The presence and view checks answer true for every
 * component and position. On entering the event scope, the base handling runs first, and then the
 * onCurrentPosition hook receives the stored event component and the position.
 */
package com.renvatro.nativeivview.component.ti;

import android.content.Context;

import com.renvatro.nativeivview.component.Component;
import com.renvatro.nativeivview.component.ComponentView;
import com.renvatro.nativeivview.model.VideoProtocolInfo;

public abstract class TIComponent extends Component {

    public TIComponent(Context context, float videoWidth, float videoHeight, VideoProtocolInfo.EventGlobalVal eventGlobal, VideoProtocolInfo.EventComponent eventComponent, Listener listener) {
        super(context, videoWidth, videoHeight, eventGlobal, eventComponent, listener);
    }

    @Override
    public void eventScopeIn(long currentPosition) {
        super.eventScopeIn(currentPosition);
        // This runs after the base scope-entry handling, so an override sees whatever state that
        // call has already set.
        onCurrentPosition(mEventComponent, currentPosition);
    }

    @Override
    public ComponentView getComponentView(Context context, float videoWidth, float videoHeight, float containerWidth, float containerHeight, VideoProtocolInfo.EventGlobalVal globalVal, VideoProtocolInfo.EventComponent eventComponent) {
        return getTIComponentView(context, videoWidth, videoHeight, containerWidth, containerHeight, globalVal, eventComponent);
    }

    @Override
    public boolean hasComponentView(VideoProtocolInfo.EventComponent eventComponent, long currentPosition) {
        return true;
    }

    @Override
    protected boolean isEventPresent(VideoProtocolInfo.EventComponent eventComponent, long currentPosition) {
        return true;
    }

    /**
     * The default is empty, so a subclass that does not override it does nothing extra on scope
     * entry.
     */
    public void onCurrentPosition(VideoProtocolInfo.EventComponent eventComponent, long currentPosition) {
    }

    public abstract TIComponentView getTIComponentView(Context context, float videoWidth, float videoHeight, float containerWidth, float containerHeight, VideoProtocolInfo.EventGlobalVal globalVal, VideoProtocolInfo.EventComponent eventComponent);
}
