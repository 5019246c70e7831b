/*
 * Shows a form during its event and pauses playback on entry, unless a "once" form was already
 * submitted. The submitted state is read from FormSubmitLoader in the constructor and kept on the
 * shared eventComponent.is_submit field. hasComponentView and eventIn both read that field. Close
 * resumes playback, and submit hands the form data to the listener. submitSucceed persists the
 * submission, marks is_submit, hides the options and resumes playback.
 */
package com.renvatro.nativeivview.component.tc.forms;

import android.content.Context;

import com.renvatro.nativeivview.component.Component;
import com.renvatro.nativeivview.component.tc.TCComponent;
import com.renvatro.nativeivview.component.tc.TCComponentView;
import com.renvatro.nativeivview.model.FormComponentSubmitInfo;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventComponent;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventGlobalVal;
import com.renvatro.nativeivview.resourcesloader.FormSubmitLoader;
import com.renvatro.nativeivview.utils.LogUtils;
import com.google.gson.Gson;

/**
 * 表单组件
 */
public class FormComponent extends TCComponent {

    public FormComponent(Context context, float videoContainerWidth, float videoContainerHeight, EventGlobalVal eventGlobalVal, EventComponent eventComponent, Component.Listener listener) {
        super(context, videoContainerWidth, videoContainerHeight, eventGlobalVal, eventComponent, listener);
        // Loaded from storage by event_id, so a form submitted in an earlier session still counts
        // as submitted for "once" mode.
        eventComponent.is_submit = FormSubmitLoader.isSubmit(mContext, eventComponent.event_id);
    }

    @Override
    protected boolean isEventPresent(EventComponent eventComponent, long position) {
        return true;
    }

    @Override
    public boolean hasComponentView(EventComponent eventComponent, long position) {
        // Only "once" mode can hide the form. Any other submit_mode, including null, always shows
        // it.
        if("once".equals(eventComponent.submit_mode)){
            if(eventComponent.is_submit){
                return false;
            }
        }
        return true;
    }

    @Override
    protected TCComponentView getTCComponentView(Context context, float videoContainerWidth, float videoContainerHeight, float videoWidth, float videoHeight, EventGlobalVal eventGlobalVal, EventComponent eventComponent) {
        return new FormComponentView(context, videoContainerWidth, videoContainerHeight, videoWidth, videoHeight, eventGlobalVal, eventComponent);
    }

    @Override
    public void eventIn(long position) {
        super.eventIn(position);
        // Mirrors hasComponentView: it pauses unless the mode is "once" and the form is already
        // submitted, so a hidden form never stalls playback.
        if(!"once".equals(mEventComponent.submit_mode) || !mEventComponent.is_submit){
            if (mListener != null) {
                mListener.onPassivePause();
            }
        }
    }

    /**
     * 表单组件关闭按钮点击事件
     */
    @Override
    public void onFormComponentCloseViewClick() {
        LogUtils.d(TAG, "onFormComponentCloseViewClick");
        if (mListener != null) {
            mListener.videoPlay(true);
        }
    }

    /**
     * 表单组件提交按钮点击事件
     * @param formComponentSubmitInfo 表单提交数据
     */
    @Override
    public void onFormComponentSubmitViewClick(FormComponentSubmitInfo formComponentSubmitInfo){
        // Serializes the whole submission with Gson on every click, only for the debug log.
        LogUtils.d(TAG, "onFormComponentSubmitViewClick--" + new Gson().toJson(formComponentSubmitInfo));
        if (mListener != null) {
            mListener.onFormComponentSubmit(formComponentSubmitInfo);
        }
    }

    /**
     * 表单数据提交成功后view变化
     */
    public void submitSucceed(String submit_mode){
        // Stores the submission under event_id. It then marks is_submit so hasComponentView
        // hides the form in "once" mode, hides the option views, and resumes playback.
        FormSubmitLoader.submit(mContext, mEventComponent.event_id);
        mEventComponent.is_submit = true;
        ((FormComponentView)mComponentView).submitFinish();
        // Playback resumes after the views are hidden, so the form is gone when the video
        // continues.
        if (mListener != null) {
            mListener.videoPlay(true);
        }
    }
}
