/*
 * Displays the gesture component. It creates option views, using TextareaOptionView for textarea
 * options and ComponentOptionView for the rest. Its result layer shows, for each shown
 * non-textarea option, the click_ended image on a triggered result or the click_failed image
 * otherwise, but only when that image has been downloaded. Each result view also posts a delayed
 * handler message after its display_time.
 */
package com.renvatro.nativeivview.component.te.gesture;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvatro.nativeivview.component.te.TEComponentView;
import com.renvatro.nativeivview.model.EventResult;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventComponent;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventGlobalVal;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventOption;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventOptionCustom;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventOptionStatus;
import com.renvatro.nativeivview.utils.NativeViewUtils;
import com.renvatro.nativeivview.widget.optionview.ComponentOptionView;
import com.renvatro.nativeivview.widget.optionview.OptionView;
import com.renvatro.nativeivview.widget.optionview.TextareaOptionView;

import java.io.File;
import java.util.List;

public class GestureComponentView extends TEComponentView {

    public GestureComponentView(@NonNull Context context, float fParentViewWidth, float fParentViewHeight, float fVideoWidth, float fVideoHeight, EventGlobalVal global, EventComponent eventComponent) {
        super(context, fParentViewWidth, fParentViewHeight, fVideoWidth, fVideoHeight, global, eventComponent);
    }

    /**
     * Option view factory used by the superclass; only the textarea type gets a different view
     * class.
     */
    @Override
    protected OptionView getTEOptionView(@NonNull Context context,  int currentStatus,EventComponent eventComponent, EventOption option, OptionView.Listener listener) {
        if (option != null && "textarea".equals(option.type)) {
            return new TextareaOptionView(context, currentStatus,eventComponent, option, listener);
        }
        return new ComponentOptionView(context, currentStatus,eventComponent, option, listener);
    }

    /**
     * Builds the result layer from options that are not hidden, not textarea and pass
     * meetConditionsShow. Each view is placed at the option's own bounds, truncated to int. An
     * option is skipped when its custom data, status, image URL or local file is missing.
     */
    @Override
    protected FrameLayout initResultView(EventComponent eventComponent,  EventResult eventResult) {
        FrameLayout resultView = new FrameLayout(getContext());
        if (eventComponent != null) {
            List<EventOption> options = eventComponent.options;
            if (options != null && !options.isEmpty()) {
                for (int i = 0; i < options.size(); i++) {
                    EventOption option = options.get(i);
                    if (option.hide_option|| "textarea".equals(option.type) || !meetConditionsShow(option)) {
                        //隐藏类型的、textarea类型的、不满足组件显示条件的
                        continue;
                    }
                    EventOptionCustom custom = option.custom;
                    if (custom == null) {
                        continue;
                    }
                    // Unlike the drag component, every option here uses the same status, chosen
                    // only by whether the result triggered.
                    EventOptionStatus status = eventResult.triggerResult ? custom.click_ended : custom.click_failed;
                    if (status == null) {
                        continue;
                    }
                    long displayTime = status.display_time;
                    String imageUrl = status.image_url;
                    String objectId = status.image_objid;
                    if (NativeViewUtils.isNullOrEmptyString(imageUrl)) {
                        continue;
                    }
                    File file = new File(NativeViewUtils.getDowmloadFilePath(getContext()), NativeViewUtils.getFileName(imageUrl, objectId));
                    if (!file.exists()) {
                        continue;
                    }
                    int width = (int) option.getWidth();
                    int height = (int) option.getHeight();
                    int left = (int) option.getLeft();
                    int top = (int) option.getTop();
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                    params.leftMargin = left;
                    params.topMargin = top;
                    // The status argument is 1 for a triggered result and -1 otherwise, so all
                    // result views share it.
                    OptionView view = new ComponentOptionView(getContext(), eventResult.triggerResult ? 1 : -1, eventComponent, option, null);
                    view.setTag(getResultOptionViewTag(option));
                    resultView.addView(view, params);
                    // Message what holds the option index and obj holds option_id; display_time is
                    // in seconds, so 2 gives a 2000 ms delay.
                    Message message = new Message();
                    message.what = i;
                    message.obj = option.option_id;
                    handler.sendMessageDelayed(message, displayTime * 1000);
                }
            }
        }
        return resultView;
    }

    /**
     * Constructors for layout inflation, passed straight through to the superclass.
     */
    public GestureComponentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureComponentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
