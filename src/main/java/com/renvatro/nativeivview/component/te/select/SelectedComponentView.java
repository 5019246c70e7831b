/*
 * The on-screen part of a choice event. When an option is triggered, the base handling runs first,
 * then the option position goes to the listener's onSelectComponentTrigger. initResultView builds
 * a FrameLayout overlay for the results. For each visible option with a downloaded result image,
 * it adds a ComponentOptionView at the option's own position and size and tags it for lookup. It
 * also posts one delayed message per such option to handler, after that status's display_time.
 */
package com.renvatro.nativeivview.component.te.select;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvatro.nativeivview.component.te.TEComponentView;
import com.renvatro.nativeivview.model.EventResult;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.utils.NativeViewUtils;
import com.renvatro.nativeivview.widget.optionview.ComponentOptionView;

import java.io.File;
import java.util.List;

public class SelectedComponentView extends TEComponentView {
    public SelectedComponentView(@NonNull Context context, float leftPer, float topPer, float widthPer, float heightPer, VideoProtocolInfo.EventGlobalVal globalVal, VideoProtocolInfo.EventComponent eventComponent) {
        super(context, leftPer, topPer, widthPer, heightPer, globalVal, eventComponent);
    }

    /**
     * This constructor and the next are the usual View constructors for inflation; they take no
     * layout percentages or event data.
     */
    public SelectedComponentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectedComponentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onOptionTriggerAfter(MotionEvent ev, VideoProtocolInfo.EventComponent component, int pos, VideoProtocolInfo.EventOption option) {
        // The base class runs first, so its handling is done before the listener hears of the
        // pick.
        super.onOptionTriggerAfter(ev, component,pos, option);
        if(listener != null) {
            listener.onSelectComponentTrigger(pos);
        }
    }

    @Override
    protected FrameLayout initResultView(VideoProtocolInfo.EventComponent eventComponent, EventResult result) {
        FrameLayout frameLayout = new FrameLayout(getContext());
        if(null != eventComponent && null != eventComponent.options && !eventComponent.options.isEmpty()) {
            List<VideoProtocolInfo.EventOption> options = eventComponent.options;
            for (int i = 0; i < options.size(); i++) {
                VideoProtocolInfo.EventOption option = options.get(i);
                if (!option.hide_option && meetConditionsShow(option)) {
                    VideoProtocolInfo.EventOptionCustom custom = option.custom;
                    if(custom == null){
                        continue;
                    }
                    VideoProtocolInfo.EventOptionStatus status;
                    // i is the index in the full option list, hidden ones included, matching how
                    // SelectedComponent chooses statuses.
                    if (i == result.optionPosition) {
                        status = custom.click_ended;
                    } else {
                        status = custom.click_failed;
                    }
                    if(status != null){
                        // display_time is in seconds; for example, 3 makes the message below fire
                        // after 3000 ms.
                        long display_time = status.display_time;//结果停留时间
                        String image_url = status.image_url;
                        String image_objid = status.image_objid;
                        if (!NativeViewUtils.isNullOrEmptyString(image_url)) {//有图
                            File imgFile = new File(NativeViewUtils.getDowmloadFilePath(getContext()),
                                    NativeViewUtils.getFileName(image_url, image_objid));
                            if (imgFile.exists()) {
                                // The cast truncates the option's size and offset, e.g. a width of
                                // 120.7 becomes 120.
                                int optionImageW = (int) option.getWidth();
                                int optionImageH = (int) option.getHeight();

                                float left =  option.getLeft();
                                int optionImageLeft = (int)left;
                                float top =  option.getTop();
                                int optionImageTop = (int)top;

                                FrameLayout.LayoutParams layoutParams1 = new FrameLayout
                                        .LayoutParams(optionImageW, optionImageH);
                                // The margins place the view at the option's left and top inside
                                // the overlay.
                                layoutParams1.leftMargin = optionImageLeft;
                                layoutParams1.topMargin = optionImageTop;

                                // 1 marks the chosen option, -1 the others
                                ComponentOptionView optionView = new ComponentOptionView(getContext(), i == result.optionPosition ? 1 : -1, eventComponent, option, null);
                                // The tag lets code find this result view again by its option.
                                optionView.setTag(getResultOptionViewTag(option));
                                frameLayout.addView(optionView, layoutParams1);
                                // The message carries the option's list index in what and its
                                // option_id in obj, so the handler can tell the messages apart.
                                Message message = new Message();
                                message.what = i;
                                message.obj = option.option_id;
                                // Each option posts its own message; a display_time of 0 delivers
                                // it as soon as possible.
                                handler.sendMessageDelayed(message, display_time * 1000);
                            }
                        }
                    }
                }
            }
        }
        return frameLayout;
    }
}
