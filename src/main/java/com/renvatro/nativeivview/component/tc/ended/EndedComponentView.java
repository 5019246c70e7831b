/*
 * Gives the end-of-video component its option view type: each option is built as an
 * EndedOptionView, and everything else comes from TCComponentView. The two AttributeSet
 * constructors are the standard view-inflation forms. The main constructor passes the container
 * and video sizes and the event configuration straight to the base class.
 */
package com.renvatro.nativeivview.component.tc.ended;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvatro.nativeivview.component.tc.TCComponentView;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventComponent;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventGlobalVal;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventOption;
import com.renvatro.nativeivview.widget.optionview.EndedOptionView;
import com.renvatro.nativeivview.widget.optionview.OptionView;

public class EndedComponentView extends TCComponentView {

    public EndedComponentView(@NonNull Context context, float videoContainerWidth, float videoContainerHeight, float videoWidth, float videoHeight, EventGlobalVal eventGlobalVal, EventComponent eventComponent) {
        super(context, videoContainerWidth, videoContainerHeight, videoWidth, videoHeight, eventGlobalVal, eventComponent);
    }

    public EndedComponentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EndedComponentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Hook called by TCComponentView for each option. The Listener passed in routes clicks such as
     * replay back to the component, and position is the option's slot as the base class supplies
     * it.
     */
    @Override
    protected OptionView getTCOptionView(Context context, int position, EventComponent eventComponent, EventOption eventOption, OptionView.Listener listener) {
        return new EndedOptionView(context, position, eventComponent, eventOption, listener);
    }

}
