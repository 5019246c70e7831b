/*
 * Supplies FrameOptionView instances to the shared option layout and forwards the playback
 * position to them. setCurrentPosition relies on the option views being direct children of the
 * default root container, which is where addTIOptionView places them.
 */
package com.renvatro.nativeivview.component.ti.frame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvatro.nativeivview.component.ti.TIComponentView;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.widget.optionview.FrameOptionView;
import com.renvatro.nativeivview.widget.optionview.OptionView;

public class FrameComponentView extends TIComponentView {

    public FrameComponentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameComponentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FrameComponentView(@NonNull Context context, float videoWidth, float videoHeight, float containerWidth, float containerHeight, VideoProtocolInfo.EventGlobalVal eventGlobalVal, VideoProtocolInfo.EventComponent eventComponent) {
        super(context, videoWidth, videoHeight, containerWidth, containerHeight, eventGlobalVal, eventComponent);
    }

    @Override
    protected OptionView getTIOptionView(Context context, int position, VideoProtocolInfo.EventComponent eventComponent, VideoProtocolInfo.EventOption eventOption, OptionView.Listener optionListener) {
        return new FrameOptionView(context, position, eventComponent, eventOption, optionListener);
    }

    /**
     * Each call rescans the children and pushes the same position to every frame option view.
     * Nothing is cached between calls.
     */
    public void setCurrentPosition(long currentPosition) {
        //当前显示器下最外面根容器
        FrameLayout currentRootContainer = getComponentDefaultView();
        // A null container means the default view has not been built yet, so the position update
        // is dropped.
        if (currentRootContainer != null) {
            for (int i = 0; i < currentRootContainer.getChildCount(); i++) {
                View childView = currentRootContainer.getChildAt(i);
                //选项容器
                if (childView instanceof FrameOptionView) {
                    // Only FrameOptionView children are updated, and any other child is passed
                    // over.
                    FrameOptionView componentOptionViewFrame = (FrameOptionView) childView;
                    componentOptionViewFrame.setProgress(currentPosition);
                }
            }
        }
    }
}
