/*
 * Base view for interactive components. It builds a FrameLayout with one option view per option
 * that is not hidden, has a handled type and passes the visibility check. Each view is tagged so
 * resetComponentView can add or remove it later as the numeric conditions change. Touches on an
 * option can play a click sound first and then go to the overridable onOptionTrigger hooks.
 * Handler messages carry a tag that removes the matching result view, and remove the result
 * container once it is empty. Visibility checks go to the listener, which TEComponent sets to
 * itself.
 */
package com.renvatro.nativeivview.component.te;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvatro.nativeivview.audioplayer.SoundManager;
import com.renvatro.nativeivview.component.ComponentView;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventComponent;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventGlobalVal;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventOption;
import com.renvatro.nativeivview.utils.HandlerHelper;
import com.renvatro.nativeivview.utils.LogUtils;
import com.renvatro.nativeivview.utils.NativeViewUtils;
import com.renvatro.nativeivview.widget.optionview.ComponentOptionView;
import com.renvatro.nativeivview.widget.optionview.OptionView;

import java.io.File;
import java.util.List;

public abstract class TEComponentView extends ComponentView {

    /**
     * Set by TEComponent.getComponentView. While it is null, every option is treated as shown.
     */
    protected OnTEComponentTriggerListener listener;

    /**
     * Each message is passed to handleMsg, which subclasses can override.
     */
    protected HandlerHelper handler = new HandlerHelper() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handleMsg(msg);
        }
    };


    public void setListener(OnTEComponentTriggerListener listener) {
        this.listener = listener;
    }

    public TEComponentView(@NonNull Context context, float videoContainerWidth, float videoContainerHeight, float videoWidth, float videoHeight, EventGlobalVal eventGlobalVal, EventComponent eventComponent) {
        super(context, videoContainerWidth, videoContainerHeight, videoWidth, videoHeight, eventGlobalVal, eventComponent);
    }

    public TEComponentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TEComponentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    protected boolean meetConditionsShow(EventOption eventOption){
        if(listener != null){
            return listener.meetConditionsShow(eventOption);
        }
        return true;
    }

    @Override
    protected FrameLayout initDefaultView(EventComponent eventComponent) {
        FrameLayout containerView = new FrameLayout(getContext());
        if (eventComponent != null) {
            List<EventOption> options = eventComponent.options;
            if (options != null) {
                for (int i = 0; i < options.size(); i++) {
                    EventOption eventOption = options.get(i);
                    if(!eventOption.hide_option){
                        if(meetConditionsShow(eventOption)){
                            addTEOptionView(containerView, eventOption, i);
                        }
                    }
                }
            }
        }
        return containerView;
    }

    @Override
    protected void resetComponentView() {
        FrameLayout containerView = getComponentDefaultView();
        if (containerView != null) {
            if (eventComponent != null) {
                List<EventOption> options = eventComponent.options;
                if (options != null) {
                    for (int i = 0; i < options.size(); i++) {
                        EventOption eventOption = options.get(i);
                        // Options with hide_option set are never added or removed here.
                        if(!eventOption.hide_option){
                            boolean meetConditions = meetConditionsShow(eventOption);
                            View optionView = containerView.findViewWithTag(getDefaultOptionViewTag(eventOption));
                            // Only changes are applied. A view that should show and is missing is
                            // added, a view that should hide and is present is removed, and all
                            // other views are left as they are.
                            if (meetConditions && optionView == null) {
                                addTEOptionView(containerView, eventOption, i);
                            }else if(!meetConditions && optionView != null){
                                containerView.removeView(optionView);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 添加可以触发交互的option
     * @param frameLayout 添加的父布局
     * @param eventOption option
     * @param position option在组件中的位置
     */
    private void addTEOptionView(ViewGroup frameLayout, final EventOption eventOption, final int position) {
        String element_type = eventOption.type;
        // A null or empty type counts as handled. Any type outside this list gets no view at all.
        if (NativeViewUtils.isNullOrEmptyString(element_type)
                || "container".equals(element_type)
                || "dragger".equals(element_type)
                || "key".equals(element_type)
                || "backspace".equals(element_type)
                || "confirm".equals(element_type)
                || "textarea".equals(element_type)
                || "slidetrack".equals(element_type)
                || "slider".equals(element_type)) {
            // Sizes and offsets are truncated to whole pixels, so 10.7 becomes 10.
            int width = (int) eventOption.getWidth();
            int height = (int) eventOption.getHeight();
            int left = (int) eventOption.getLeft();
            int top = (int) eventOption.getTop();

            LogUtils.d(TAG, "width=" + width + "---height=" + height + "---left=" + left + "---top=" + top);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);

            layoutParams.leftMargin = left;
            layoutParams.topMargin = top;


            // The factory gets 0 as position, while the callbacks below use the option's real
            // index captured from the loop.
            FrameLayout optionView = getTEOptionView(getContext(), 0, eventComponent, eventOption, new OptionView.Listener() {
                @Override
                public void onTrigger(MotionEvent event) {
                    // The click sound plays only if its file is already in the download folder
                    // under the name from getFileName. A missing file is silent, and the trigger
                    // is still forwarded.
                    if(eventOption.custom != null && eventOption.custom.click_on != null){
                        String audio_url = eventOption.custom.click_on.audio_url;
                        String audio_objid = eventOption.custom.click_on.audio_objid;
                        if(!NativeViewUtils.isNullOrEmptyString(audio_url)){
                            String localPath = NativeViewUtils.getDowmloadFilePath(getContext());
                            File file = new File(localPath, NativeViewUtils.getFileName(audio_url, audio_objid));
                            if (file.exists()) {
                                SoundManager.getInstance().play(file.getAbsolutePath());
                            }
                        }
                    }
                    onOptionTrigger(event, eventComponent, position, eventOption);
                }

                @Override
                public void onTriggerMove(MotionEvent event) {
                    onOptionTriggerMove(event, eventComponent, position, eventOption);
                }

                @Override
                public void onTriggerCancel(MotionEvent event) {
                    onOptionTriggerCancel(event, eventComponent, position, eventOption);
                }

                @Override
                public void onTriggerAfter(MotionEvent event) {
                    onOptionTriggerAfter(event, eventComponent, position, eventOption);
                }
            });
            // The tag is set before adding, so resetComponentView can later find this view with
            // findViewWithTag.
            optionView.setTag(getDefaultOptionViewTag(eventOption));
            frameLayout.addView(optionView, layoutParams);
        }
    }

    /**
     * The onOptionTrigger hooks are empty by default. Subclasses override them to turn touches
     * into trigger results.
     */
    protected void onOptionTrigger(MotionEvent event, EventComponent eventComponent, int position, EventOption eventOption){
    }

    protected void onOptionTriggerMove(MotionEvent event, EventComponent eventComponent, int position, EventOption eventOption){
    }

    protected void onOptionTriggerCancel(MotionEvent event, EventComponent eventComponent, int position, EventOption eventOption){
    }

    protected void onOptionTriggerAfter(MotionEvent event, EventComponent eventComponent, int position, EventOption eventOption){
    }


    /**
     * 获取可以触发交互的option布局
     * @param context       上下文
     */
    protected OptionView getTEOptionView(@NonNull Context context, int position, EventComponent eventComponent, EventOption eventOption, OptionView.Listener listener){
        return new ComponentOptionView(context, position, eventComponent, eventOption, listener);
    }

    protected  void handleMsg(Message msg){
        // msg.obj must be a String tag, since any other type fails this cast with
        // ClassCastException.
        String tag = (String) msg.obj;
        FrameLayout frameLayout = getComponentResultView();
        if (frameLayout != null) {
            View view = frameLayout.findViewWithTag(getResultOptionViewTag(tag));
            if (view != null) {
                frameLayout.removeView(view);
            }
            // Once the last result view is gone, the empty result container is removed from this
            // view.
            if (frameLayout.getChildCount() == 0) {
                removeView(frameLayout);
            }
        }
    }

    /**
     * Implemented by TEComponent. The view asks it about visibility and reports interactions to
     * it.
     */
    public interface OnTEComponentTriggerListener {
        boolean meetConditionsShow(EventOption eventOption);

        void onSelectComponentTrigger(int position);

        void onDragComponentTrigger(int dragIndex, int dropIndex);

        void onSlideComponentTrigger();

        void onClickComponentTrigger(int position);

        void onGroupClickComponentTrigger(boolean isFinish);

        void onGroupDragComponentTrigger(boolean isFinish);

        void onRepeatClickComponentTrigger(int currentClickCount);

        void onLongPressComponentTrigger(int currentClickCount);

        void onSpeechRecognComponentStartRecord();

        void onSpeechRecognComponentEndRecord();

        void onSpeechRecognComponentCancelRecord();
    }
}
