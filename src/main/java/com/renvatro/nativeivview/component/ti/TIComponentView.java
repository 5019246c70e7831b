/*
 * Builds a FrameLayout with one option view for each shown option of the event component, and
 * keeps that set in line with numeric-value conditions. initDefaultView creates the layout once.
 * resetComponentView later adds or removes option views as conditions change, and both go through
 * meetConditionsShow and addTIOptionView. Each option view gets a tag so that a later reset can
 * find it again, and the concrete option view type comes from the subclass through
 * getTIOptionView. No result view is produced.
 */
package com.renvatro.nativeivview.component.ti;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvatro.nativeivview.component.ComponentView;
import com.renvatro.nativeivview.model.EventResult;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.utils.NativeViewUtils;
import com.renvatro.nativeivview.widget.optionview.OptionView;

import java.util.List;

public abstract class TIComponentView extends ComponentView {

    public TIComponentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TIComponentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TIComponentView(@NonNull Context context, float videoWidth, float videoHeight, float containerWidth, float containerHeight, VideoProtocolInfo.EventGlobalVal eventGlobalVal, VideoProtocolInfo.EventComponent eventComponent) {
        super(context, videoWidth, videoHeight, containerWidth, containerHeight, eventGlobalVal, eventComponent);
    }

    @Override
    protected FrameLayout initDefaultView(VideoProtocolInfo.EventComponent eventComponent) {
        FrameLayout rootLayout = new FrameLayout(getContext());
        if (eventComponent != null) {
            List<VideoProtocolInfo.EventOption> optionList = eventComponent.options;
            if (optionList != null) {
                for (int i = 0; i < optionList.size(); i++) {
                    VideoProtocolInfo.EventOption eventOption = optionList.get(i);
                    // Options flagged hidden are skipped before any condition is checked, so they
                    // never get a view here.
                    if (eventOption.hide_option) {
                        continue;
                    }
                    if (!meetConditionsShow(eventOption)) {
                        continue;
                    }
                    addTIOptionView(rootLayout, eventOption);
                }
            }
        }
        return rootLayout;
    }

    /**
     * An option shows only when both the component-level and the option-level numval_showers rules
     * pass against eventNumvalList. With no event component, every option passes.
     */
    protected boolean meetConditionsShow(VideoProtocolInfo.EventOption eventOption) {
        if (eventComponent != null) {
            return NativeViewUtils.meetConditionsShow(eventComponent.numval_showers, eventNumvalList)
                    && NativeViewUtils.meetConditionsShow(eventOption.numval_showers, eventNumvalList);
        }
        return true;
    }

    private void addTIOptionView(ViewGroup rootLayout, VideoProtocolInfo.EventOption eventOption) {
        // Option geometry is truncated to whole pixels, so a width of 120.8 becomes 120. Left and
        // top become margins inside the frame.
        int width = (int) eventOption.getWidth();
        int height = (int) eventOption.getHeight();
        int marginLeft = (int) eventOption.getLeft();
        int marginTop = (int) eventOption.getTop();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.leftMargin = marginLeft;
        layoutParams.topMargin = marginTop;
        // Position 0 and a null listener are passed for every option, so all option views built
        // here share them.
        OptionView optionView = getTIOptionView(getContext(), 0, eventComponent, eventOption, null);
        // The tag is what resetComponentView searches for with findViewWithTag to pair this view
        // with its option.
        optionView.setTag(getDefaultOptionViewTag(eventOption));
        rootLayout.addView(optionView, layoutParams);
    }

    @Override
    protected void resetComponentView() {
        FrameLayout rootLayout = getComponentDefaultView();
        if (rootLayout != null && eventComponent != null) {
            List<VideoProtocolInfo.EventOption> optionList = eventComponent.options;
            if (optionList != null) {
                for (VideoProtocolInfo.EventOption eventOption : optionList) {
                    if (eventOption.hide_option) {
                        continue;
                    }
                    boolean isMeetConditionsShow = meetConditionsShow(eventOption);

                    View defaultOptionView = rootLayout.findViewWithTag(getDefaultOptionViewTag(eventOption));
                    if (isMeetConditionsShow && defaultOptionView == null) {
                        addTIOptionView(rootLayout, eventOption);
                    } else if (!isMeetConditionsShow && defaultOptionView != null) {
                        rootLayout.removeView(defaultOptionView);
                    }
                }
            }
        }
    }

    @Override
    protected FrameLayout initResultView(VideoProtocolInfo.EventComponent eventComponent, EventResult eventResult) {
        // Always returns null, so this component has no separate result layout.
        return null;
    }

    protected abstract OptionView getTIOptionView(Context context, int position, VideoProtocolInfo.EventComponent eventComponent, VideoProtocolInfo.EventOption eventOption, OptionView.Listener listener);
}
