/*
 * Touch-screen ComponentView whose default layer is a plain FrameLayout holding one OptionView per
 * visible option. Each view is sized and placed from its option and tagged so resetOption can find
 * it again. The component view registers itself as each OptionView's custom listener. It relays
 * form submit, form close and replay clicks to the single OnTCComponentViewClickListener, which
 * TCComponent sets when it creates the view.
 */
package com.renvatro.nativeivview.component.tc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvatro.nativeivview.component.ComponentView;
import com.renvatro.nativeivview.model.EventResult;
import com.renvatro.nativeivview.model.FormComponentSubmitInfo;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.widget.optionview.OptionView;

import java.util.List;

public abstract class TCComponentView extends ComponentView implements OptionView.OnCustomViewListener {
    /**
     * May be null until setOnComponentViewClickListener runs; every relay checks before calling.
     */
    protected OnTCComponentViewClickListener componentViewClickListener;

    public TCComponentView(@NonNull Context context, float parentWidth, float parentHeight,
                           float videoWidthPixel, float videoHeightPixel,
                           VideoProtocolInfo.EventGlobalVal eventGlobalVal,
                           VideoProtocolInfo.EventComponent eventComponent) {
        super(context, parentWidth, parentHeight, videoWidthPixel, videoHeightPixel, eventGlobalVal, eventComponent);
    }

    /**
     * Description: 默认视图设置自定义点击事件监听
     *
     * @param listener
     */
    public void setOnComponentViewClickListener(OnTCComponentViewClickListener listener) {
        this.componentViewClickListener = listener;
    }

    protected abstract OptionView getTCOptionView(Context context, int type, VideoProtocolInfo.EventComponent componentPojo,
                                                  VideoProtocolInfo.EventOption eventComponentOption, OptionView.Listener listener);

    /**
     * Description: 初始化默认视图
     *
     * @param componentPojo 传递给组件的参数
     */
    @Override
    protected FrameLayout initDefaultView(VideoProtocolInfo.EventComponent componentPojo) {
        // A new container on each call; ComponentView tags it and adds it to this view.
        FrameLayout componentView = new FrameLayout(getContext());
        OptionView optionView;
        List<VideoProtocolInfo.EventOption> options = componentPojo != null ? componentPojo.options : null;
        if (options != null) {
            for (int i = 0; i < options.size(); i++) {
                VideoProtocolInfo.EventOption option = options.get(i);
                // Hidden options get no view, so resetOption finds no tagged view for them in this
                // layer.
                if (option.hide_option) {
                    continue;
                }
                int w = (int) option.getWidth();
                int h = (int) option.getHeight();
                int x = (int) option.getLeft();
                int y = (int) option.getTop();
                // The first placement uses margins; resetOption later moves the views with setX
                // and setY.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
                lp.leftMargin = x;
                lp.topMargin = y;
                // getTCOptionView must return a non-null view, since the listener and tag are set
                // on it directly.
                optionView = getTCOptionView(getContext(), 0, componentPojo, option, null);
                // Registering this view as the listener is what routes option clicks to the relay
                // methods below.
                optionView.setOnCustomViewListener(this);
                optionView.setTag(getDefaultOptionViewTag(option));
                componentView.addView(optionView, lp);
            }
        }
        return componentView;
    }

    /**
     * 提问组件提交点击
     */
    @Override
    public void onFormComponentSubmitViewClick(FormComponentSubmitInfo formComponentSubmitInfo) {
        // Passes the submitted form data through unchanged.
        if (componentViewClickListener != null) {
            componentViewClickListener.onFormComponentSubmitViewClick(formComponentSubmitInfo);
        }
    }

    /**
     * 提问组件关闭点击
     */
    @Override
    public void onFormComponentCloseViewClick() {
        if (componentViewClickListener != null) {
            componentViewClickListener.onFormComponentCloseViewClick();
        }
    }

    /**
     * Implemented by TCComponent, which receives the clicks relayed from the option views.
     */
    public interface OnTCComponentViewClickListener {
        /**
         * 提问组件提交点击
         */
        void onFormComponentSubmitViewClick(FormComponentSubmitInfo formComponentSubmitInfo);

        /**
         * 提问组件关闭点击
         */
        void onFormComponentCloseViewClick();

        /**
         * 结尾组件重播点击
         */
        void onEndedComponentReplayViewClick();
    }

    public TCComponentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TCComponentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Description: 采用展示结果页的方式初始化组件,直接替换掉默认页
     *
     * @param eventComponentResult 组件结果
     * @param componentPojo        传递给组件的参数
     */
    @Override
    protected FrameLayout initResultView(VideoProtocolInfo.EventComponent componentPojo, EventResult eventComponentResult) {
        // Returns no layout; subclasses that show a result page must override this, because
        // showResultComponentView calls setTag on the result.
        return null;
    }

    /**
     * 结尾组件重播点击
     */
    @Override
    public void onEndedComponentReplayViewClick() {
        if (componentViewClickListener != null) {
            componentViewClickListener.onEndedComponentReplayViewClick();
        }
    }

    /**
     * Nothing to reset at this level; subclasses override this when needed.
     */
    @Override
    protected void resetComponentView() {

    }
}
