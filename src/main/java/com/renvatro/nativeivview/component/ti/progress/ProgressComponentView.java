/*
 * Builds progress-style option views and drives them from the playback position. The option view
 * class depends on the component's model_info. Every non-hidden option is shown regardless of
 * numeric-value conditions, and the option set stays fixed once built because reset does nothing.
 * setCurrentPosition then feeds the position to each progress child of the root container.
 */
package com.renvatro.nativeivview.component.ti.progress;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvatro.nativeivview.component.ti.TIComponentView;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.widget.optionview.CountdownProgressOptionView;
import com.renvatro.nativeivview.widget.optionview.OptionView;
import com.renvatro.nativeivview.widget.optionview.ProgressOptionView;

public class ProgressComponentView extends TIComponentView {

    public ProgressComponentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressComponentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ProgressComponentView(@NonNull Context context, float videoWidth, float videoHeight, float containerWidth, float containerHeight, VideoProtocolInfo.EventGlobalVal eventGlobalVal, VideoProtocolInfo.EventComponent eventComponent) {
        super(context, videoWidth, videoHeight, containerWidth, containerHeight, eventGlobalVal, eventComponent);
    }

    @Override
    protected OptionView getTIOptionView(Context context, int position, VideoProtocolInfo.EventComponent eventComponent, VideoProtocolInfo.EventOption eventOption, OptionView.Listener optionListener) {
        if ("m3".equals(eventComponent.model_info)) {
            return new CountdownProgressOptionView(context, position, eventComponent, eventOption, optionListener);
        } else {
            boolean isBar = "m1".equals(eventComponent.model_info);
            return new ProgressOptionView(context, (isBar ? 1 : 0), position, eventComponent, eventOption, optionListener);
        }
    }

    @Override
    protected boolean meetConditionsShow(VideoProtocolInfo.EventOption eventOption) {
        return true;
    }

    @Override
    protected void resetComponentView() {

    }

    public void setCurrentPosition(long currentPosition) {
        //当前显示器下最外面根容器
        FrameLayout currentRootContainer = getComponentDefaultView();
        // Before the default view exists, the position update does nothing.
        if (currentRootContainer != null) {
            for (int i = 0; i < currentRootContainer.getChildCount(); i++) {
                View childView = currentRootContainer.getChildAt(i);
                //选项容器
                if (childView instanceof ProgressOptionView) {
                    // Both progress view types receive the same position, and other children are
                    // ignored.
                    ProgressOptionView componentOptionViewProgress = (ProgressOptionView) childView;
                    componentOptionViewProgress.setProgress(currentPosition);
                } else if (childView instanceof CountdownProgressOptionView) {
                    CountdownProgressOptionView countdownProgressOptionView = (CountdownProgressOptionView) childView;
                    countdownProgressOptionView.setProgress(currentPosition);
                }
            }
        }
    }
}
