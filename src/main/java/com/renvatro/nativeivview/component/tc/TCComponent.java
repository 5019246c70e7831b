/*
 * Base for touch-screen components. getComponentView builds the view through the subclass factory
 * getTCComponentView and registers this component as the view's click listener, so form submit,
 * form close and replay clicks flow from the view back here. eventScopeIn passes the playback
 * position on to the onEeventCurrentPosition hook after the superclass has handled it. The click
 * callbacks and the hook are empty, so subclasses override the ones they need.
 */
package com.renvatro.nativeivview.component.tc;

import android.content.Context;

import com.renvatro.nativeivview.component.Component;
import com.renvatro.nativeivview.component.ComponentView;
import com.renvatro.nativeivview.model.FormComponentSubmitInfo;
import com.renvatro.nativeivview.model.VideoProtocolInfo;

/**
 * 触屏组件父类
 */
public abstract class TCComponent extends Component implements TCComponentView.OnTCComponentViewClickListener {

    public TCComponent(Context context, float parentWidth, float parentHeight,
                       VideoProtocolInfo.EventGlobalVal eventGlobalVal,
                       VideoProtocolInfo.EventComponent eventComponent,
                       Listener listener) {
        super(context, parentWidth, parentHeight, eventGlobalVal, eventComponent, listener);
    }

    @Override
    public void eventScopeIn(long videoCurrentPosition) {
        // The superclass runs first, so the hook sees its state for this position.
        super.eventScopeIn(videoCurrentPosition);
        onEeventCurrentPosition(mEventComponent, videoCurrentPosition);
    }

    /**
     * Hook called on every eventScopeIn with the component and the position in milliseconds; empty
     * by default.
     */
    protected void onEeventCurrentPosition(VideoProtocolInfo.EventComponent eventComponent,
                                           long videoCurrentPosition) {

    }

    @Override
    public void onFormComponentSubmitViewClick(FormComponentSubmitInfo formComponentSubmitInfo) {

    }

    /**
     * 提问组件关闭点击
     */
    @Override
    public void onFormComponentCloseViewClick() {

    }

    /**
     * 结尾组件重播点击
     */
    @Override
    public void onEndedComponentReplayViewClick() {

    }

    @Override
    public ComponentView getComponentView(Context context, float parentWidth, float parentHeight,
                                          float videoWidthPixel, float videoHeightPixel,
                                          VideoProtocolInfo.EventGlobalVal eventGlobalVal,
                                          VideoProtocolInfo.EventComponent eventComponent) {
        // A null view from the factory is returned as is, with no listener attached.
        TCComponentView componentView = getTCComponentView(context, parentWidth, parentHeight,
                videoWidthPixel, videoHeightPixel, eventGlobalVal, eventComponent);
        if (componentView != null) {
            // Without this registration the view's relays have no listener and clicks go nowhere.
            componentView.setOnComponentViewClickListener(this);
        }
        return componentView;
    }

    /**
     * Description: 获取TCComponentView
     * @param context
     * @param parentWidth
     * @param parentHeight
     * @param videoWidthPixel
     * @param videoHeightPixel
     * @param eventGlobalVal
     * @param eventComponent
     * @return 触屏组件的视图
     */
    protected abstract TCComponentView getTCComponentView(Context context, float parentWidth, float parentHeight,
                                                          float videoWidthPixel, float videoHeightPixel,
                                                          VideoProtocolInfo.EventGlobalVal eventGlobalVal,
                                                          VideoProtocolInfo.EventComponent eventComponent);
}
