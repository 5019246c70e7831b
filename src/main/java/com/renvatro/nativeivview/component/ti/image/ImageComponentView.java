/*
 * Supplies ImageOptionView instances as the option view type for the shared option layout.
 * Building, condition checks and resets all come unchanged from TIComponentView.
 */
package com.renvatro.nativeivview.component.ti.image;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvatro.nativeivview.component.ti.TIComponentView;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.widget.optionview.ImageOptionView;
import com.renvatro.nativeivview.widget.optionview.OptionView;

public class ImageComponentView extends TIComponentView {

    public ImageComponentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageComponentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ImageComponentView(@NonNull Context context, float videoWidth, float videoHeight, float containerWidth, float containerHeight, VideoProtocolInfo.EventGlobalVal eventGlobalVal, VideoProtocolInfo.EventComponent eventComponent) {
        super(context, videoWidth, videoHeight, containerWidth, containerHeight, eventGlobalVal, eventComponent);
    }

    @Override
    protected OptionView getTIOptionView(Context context, int position, VideoProtocolInfo.EventComponent eventComponent, VideoProtocolInfo.EventOption eventOption, OptionView.Listener optionListener) {
        return new ImageOptionView(context, position, eventComponent, eventOption, optionListener);
    }
}
