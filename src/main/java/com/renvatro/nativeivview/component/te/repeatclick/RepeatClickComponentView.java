package com.renvatro.nativeivview.component.te.repeatclick;

import android.content.Context;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.renvatro.nativeivview.component.te.click.ClickComponentView;
import com.renvatro.nativeivview.model.VideoProtocolInfo;

/*--重复点击组件view--*/
public class RepeatClickComponentView extends ClickComponentView {

    public RepeatClickComponentView(@NonNull Context context, float videoWidth, float videoHeight, float parentScale, float videoScale, VideoProtocolInfo.EventGlobalVal eventGlobalVal, VideoProtocolInfo.EventComponent eventComponent) {
        super(context, videoWidth, videoHeight, parentScale, videoScale, eventGlobalVal, eventComponent);
    }

    /**
     * Shows results like a click component, but reports each tap as a repeat click.
     */
    @Override
    protected void onOptionTriggerAfter(MotionEvent event, VideoProtocolInfo.EventComponent eventComponent, int i, VideoProtocolInfo.EventOption option) {
        if (listener != null) {
            listener.onRepeatClickComponentTrigger(i);
        }
    }
}
