/*
 * Form component view that builds every option as a FormOptionView and can hide all of them after
 * a successful submit. The option layout comes from TCComponentView. FormComponent.submitSucceed
 * calls submitFinish on this view after it records the submission.
 */
package com.renvatro.nativeivview.component.tc.forms;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvatro.nativeivview.component.tc.TCComponentView;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventComponent;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventGlobalVal;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventOption;
import com.renvatro.nativeivview.widget.optionview.FormOptionView;
import com.renvatro.nativeivview.widget.optionview.OptionView;

public class FormComponentView extends TCComponentView {

    public FormComponentView(@NonNull Context context, float videoContainerWidth, float videoContainerHeight, float videoWidth, float videoHeight, EventGlobalVal eventGlobalVal, EventComponent eventComponent) {
        super(context, videoContainerWidth, videoContainerHeight, videoWidth, videoHeight, eventGlobalVal, eventComponent);
    }

    public FormComponentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FormComponentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called per option by the base class. The listener carries form close and submit clicks back
     * to FormComponent.
     */
    @Override
    protected OptionView getTCOptionView(Context context, int position, EventComponent eventComponent, EventOption eventOption, OptionView.Listener listener) {
        return new FormOptionView(context, position, eventComponent, eventOption, listener);
    }

    /**
     * 表单提交成功后界面隐藏
     */
    public void submitFinish(){
        // Null when the default view has not been built yet, and then nothing is hidden.
        FrameLayout frameLayout = getComponentDefaultView();
        if (frameLayout != null) {
            for (int i = 0; i < frameLayout.getChildCount(); i++) {
                View view = frameLayout.getChildAt(i);
                // Sets each child to GONE rather than removing it, so the option views stay
                // attached to the container and only stop drawing and taking touches.
                view.setVisibility(View.GONE);
            }
        }
    }
}
