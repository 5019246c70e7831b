/*
 * An abstract FrameLayout that hosts an interactive video event's option views in two layers, a
 * default layer and a result layer. Subclasses build each layer, and this class finds it again by
 * a tag built from the event id. The constructor and onMeasure compute the aspect-fit video size
 * and store it, with the container size, in every option of the event component. resetOption then
 * reapplies each option's size and position to the matching tagged views in both layers.
 * showDefaultComponentView builds the default layer once, tracks whether its OptionView children
 * finished loading, and reloads the unfinished ones until they succeed. inNearScope and inScope
 * are rectangle hit tests for dragging, and each returns the index of the first matching
 * rectangle.
 */
package com.renvatro.nativeivview.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvatro.nativeivview.model.EventResult;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.model.ViewParams;
import com.renvatro.nativeivview.utils.LogUtils;
import com.renvatro.nativeivview.widget.optionview.OptionView;

import java.util.List;

public abstract class ComponentView extends FrameLayout {

    protected String TAG = getClass().getSimpleName();
    protected VideoProtocolInfo.EventComponent eventComponent;
    protected List<VideoProtocolInfo.EventNumval> eventNumvalList;
    /**
     * Container size last applied; onMeasure compares new measurements against it to detect a size
     * change.
     */
    protected float parentWidth, parentHeight;
    /**
     * Source video size in pixels; only its width-to-height ratio matters, in calculateVideoSize.
     */
    protected float videoWidthPixel, videoHeightPixel;

    /**
     * Fraction of the overlap inNearScope requires; 0.5 means half of the relevant width or
     * height.
     */
    private float factor = 0.5f;
    protected int MSG_LONG_PRESS = 10000;
    protected int MSG_REPEAT_CLICK = 10001;

    public ComponentView(@NonNull Context context, float parentWidth, float parentHeight,
                         float videoWidthPixel, float videoHeightPixel,
                         VideoProtocolInfo.EventGlobalVal eventGlobalVal,
                         VideoProtocolInfo.EventComponent eventComponent) {
        // The fields must be assigned before calculateVideoSize runs, because it reads
        // eventComponent and the video pixel sizes. initData is called from this constructor, so a
        // subclass override runs before that subclass's own field initializers.
        super(context);
        this.eventComponent = eventComponent;
        // With no global values, eventNumvalList stays null.
        if (eventGlobalVal != null) {
            this.eventNumvalList = eventGlobalVal.event_numvals;
        }
        this.parentWidth = parentWidth;
        this.parentHeight = parentHeight;
        this.videoWidthPixel = videoWidthPixel;
        this.videoHeightPixel = videoHeightPixel;
        calculateVideoSize(parentWidth, parentHeight);
        initData(eventComponent);
    }

    /**
     * 初始化回显
     * @param eventComponent
     */
    protected void initData(VideoProtocolInfo.EventComponent eventComponent) {

    }

    /**
     * 重置布局
     */
    protected abstract void resetComponentView();

    /**
     * Description: 是否正在显示结果页面
     */
    public boolean inShowResultView() {
        // True only when the result layer exists and already holds at least one child.
        FrameLayout resultView = findViewWithTag(getResultViewTag());
        return resultView != null && resultView.getChildCount() != 0;
    }

    /**
     * Description: 主动隐藏默认组件视图
     */
    public void hideDeafaultComponentView() {
        // Removing the default layer means the next showDefaultComponentView call rebuilds it
        // through initDefaultView. Every option's move flag is then cleared.
        View defaultView = findViewWithTag(getDefaultViewTag());
        if (defaultView != null) {
            removeView(defaultView);
        }
        if (eventComponent != null) {
            List<VideoProtocolInfo.EventOption> options = eventComponent.options;
            if (options != null && !options.isEmpty()) {
                for (VideoProtocolInfo.EventOption option : options) {
                    option.move = false;
                }
            }
        }
    }

    /**
     * Description: 计算拖拽时相邻选项下标
     *
     * @param rectList  相邻选项边界坐标
     * @param viewRect  被拖拽组件边界坐标
     * @return 在范围内:选项下标,不在范围内:-1
     */
    protected int inNearScope(List<ViewParams> rectList, ViewParams viewRect) {
        // Null inputs, and an empty list, both give -1.
        if (rectList == null || viewRect == null) {
            return -1;
        }
        // For each axis, the dragged view matches when its far edge lies inside the option and at
        // least factor of its own size past the option's near edge, or when its near edge lies
        // inside the option and at least factor of its size before the option's far edge. Example:
        // an option at left 0 with width 100, a dragged width of 40 and factor 0.5 match
        // horizontally when the right edge is in [20,100] or the left edge is in [0,80].
        for (int i = 0; i < rectList.size(); i++) {
            ViewParams vr = rectList.get(i);
            // 被拖拽组件右边缘和底边缘坐标
            float viewRight = viewRect.left + viewRect.width;
            float viewBottom = viewRect.top + viewRect.height;
            // 选项右边缘和底边缘坐标
            float vrRight = vr.left + vr.width;
            float vrBottom = vr.top + vr.height;
            // 重叠部分达到被拖拽组件宽高的factor比例
            if ((viewRight >= vr.left + viewRect.width * factor && viewRight <= vrRight ||
                            viewRect.left >= vr.left && viewRect.left <= vrRight - viewRect.width * factor) &&
                    (viewBottom >= vr.top + viewRect.height * factor && viewBottom <= vrBottom ||
                            viewRect.top >= vr.top && viewRect.top <= vrBottom - viewRect.height * factor)) {
                // The first index that matches wins, so list order decides between overlapping
                // options.
                return i;
            }
            // 重叠部分达到选项宽高的factor比例
            if ((vrRight >= viewRect.left + vr.width * factor && vrRight <= viewRight ||
                            vr.left >= viewRect.left && vr.left <= viewRight - vr.width * factor) &&
                    (vrBottom >= viewRect.top + vr.height * factor && vrBottom <= viewBottom ||
                            vr.top >= viewRect.top && vr.top <= viewBottom - vr.height * factor)) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Description: 判断方框是否在范围内(完全在范围内)
     *
     * @param rectList  指定范围边界坐标
     * @param rect      被判断区域边界坐标
     * @return 在范围内:选项下标,不在范围内:-1
     */
    protected int inScope(List<ViewParams> rectList, ViewParams rect) {
        // Full containment with inclusive edges. Example: option (left 0, top 0, 100x100) holds a
        // rect at left 60 with width 40, since 100 <= 100, but not one with width 41.
        if (rectList == null || rect == null) {
            return -1;
        }
        for (int i = 0; i < rectList.size(); i++) {
            ViewParams vr = rectList.get(i);
            // 选项的左-右边缘和上下边缘坐标
            float vrLeftThreshold = vr.left;
            float vrRightThreshold = vr.left + vr.width;
            float vrTopThreshold = vr.top;
            float vrBottomThreshold = vr.top + vr.height;
            // 被判断区域左边缘和上边缘坐标
            float rrLeftThreshold = rect.left;
            float rrTopThreshold= rect.top;
            // 该选项包含被判断区域(被判断区域左-右边缘和上下边缘坐标在指定区域内)
            if (rrLeftThreshold >= vrLeftThreshold && rrTopThreshold >= vrTopThreshold &&
                    rrLeftThreshold + rect.width <= vrRightThreshold &&
                    rrTopThreshold + rect.height <= vrBottomThreshold) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sizes come straight from the measure specs as floats and are compared exactly with the
        // stored values.
        float width = MeasureSpec.getSize(widthMeasureSpec);
        float height = MeasureSpec.getSize(heightMeasureSpec);
        // 尺寸变化时,只重新计算Option
        if (width != parentWidth || parentHeight != height) {
            LogUtils.d(TAG, "onMeasure---parentWidth=" + parentWidth + "--parentHeight=" + parentHeight +
                    "--width=" + width + "--height=" + height);
            parentWidth = width;
            parentHeight = height;
            // Stores the new container and video sizes in every option before resetOption
            // reapplies the option geometry to the views.
            calculateVideoSize(width, height);
            resetOption();
        }
    }

    /**
     * Description: 计算视频在容器中等比缩放后的宽高
     *
     * @param containerWidth
     * @param containerHeight
     */
    protected void calculateVideoSize(float containerWidth, float containerHeight) {
        // With no component or no options, no sizes are stored at all.
        if (eventComponent == null) {
            return;
        }
        List<VideoProtocolInfo.EventOption> options = eventComponent.options;
        if (options == null || options.isEmpty()) {
            return;
        }
        float resultVideoWidth, resultVideoHeight;
        // Aspect fit: a video that is relatively wider than the container fills its width,
        // otherwise it fills its height. Example: a 1080x1920 container and 1920x1080 video give
        // 1.78 >= 0.5625, so the size is 1080 x 607.5. Float division means a zero height yields
        // Infinity or NaN here rather than an exception.
        if (videoWidthPixel / videoHeightPixel >= containerWidth / containerHeight) {
            resultVideoWidth = containerWidth;
            resultVideoHeight = resultVideoWidth / videoWidthPixel * videoHeightPixel;
        } else {
            resultVideoHeight = containerHeight;
            resultVideoWidth = resultVideoHeight / videoHeightPixel * videoWidthPixel;
        }
        // Every option, hidden or not, receives the same container and video sizes.
        for (VideoProtocolInfo.EventOption option : options) {
            option.containerWidth = containerWidth;
            option.containerHeight = containerHeight;
            option.videoWidth = resultVideoWidth;
            option.videoHeight = resultVideoHeight;
        }
    }

    /**
     * Description: 获取默认视图
     */
    protected FrameLayout getComponentDefaultView() {
        return findViewWithTag(getDefaultViewTag());
    }

    /**
     * Description: 获取结果视图
     */
    protected FrameLayout getComponentResultView() {
        return findViewWithTag(getResultViewTag());
    }

    /**
     * Description: 初始化默认视图
     *
     * @param componentPojo 传递给组件的参数
     */
    protected abstract FrameLayout initDefaultView(VideoProtocolInfo.EventComponent componentPojo);

    /**
     * Description: 采用展示结果页的方式初始化组件,直接替换掉默认页
     *
     * @param eventComponentResult 组件结果
     * @param componentPojo        传递给组件的参数
     */
    protected abstract FrameLayout initResultView(VideoProtocolInfo.EventComponent componentPojo,
                                                  EventResult eventComponentResult);

    /**
     * Description: 重置选项
     */
    public void resetOption() {
        if (eventComponent == null) {
            return;
        }
        List<VideoProtocolInfo.EventOption> options = eventComponent.options;
        if (options == null || options.isEmpty()) {
            return;
        }
        // Either layer may be absent; each one is updated only if found.
        FrameLayout componentDefaultView = getComponentDefaultView();
        FrameLayout componentResultView = getComponentResultView();
        for (VideoProtocolInfo.EventOption option : options) {
            // Option geometry is truncated to whole pixels.
            int w = (int) option.getWidth();
            int h = (int) option.getHeight();
            int x = (int) option.getLeft();
            int y = (int) option.getTop();
            LogUtils.d(TAG, "resetOption-----width=" + w + "---height=" + h
                    + "---left=" + x + "---top=" + y);
            if (componentDefaultView != null) {
                // Option views are matched by a per-option tag; an option with no tagged view in a
                // layer is skipped.
                View optionView = componentDefaultView.findViewWithTag(getDefaultOptionViewTag(option));
                if (optionView != null) {
                    // The cast relies on the option view being a direct child of a FrameLayout.
                    // setX and setY place the view at absolute coordinates in its parent, whatever
                    // offset its margins gave.
                    FrameLayout.LayoutParams lp = (LayoutParams) optionView.getLayoutParams();
                    lp.width = w;
                    lp.height = h;
                    optionView.setLayoutParams(lp);
                    optionView.setX(x);
                    optionView.setY(y);
                }
            }
            if (componentResultView != null) {
                View optionView = componentResultView.findViewWithTag(getResultOptionViewTag(option));
                if (optionView != null) {
                    FrameLayout.LayoutParams lp = (LayoutParams) optionView.getLayoutParams();
                    lp.width = w;
                    lp.height = h;
                    optionView.setLayoutParams(lp);
                    optionView.setX(x);
                    optionView.setY(y);
                }
            }
        }
    }


    /**
     * Starts true; showDefaultComponentView updates it after building the default layer and after
     * each reload.
     */
    private boolean defaultComponentLoadFinish = true;

    public boolean isLoadFinish() {
        return defaultComponentLoadFinish;
    }

    /**
     * Description: 检查完成情况
     * @param componentView
     * @return true-全部完成,false-存在没完成的
     */
    private boolean checkLoadFinish(FrameLayout componentView) {
        // Only direct OptionView children are checked; a null layer counts as finished.
        if (componentView != null) {
            int childCount = componentView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = componentView.getChildAt(i);
                if (childAt instanceof OptionView) {
                    OptionView optionView = (OptionView) childAt;
                    if (!optionView.isLoadFinish()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Description: 重新刷新每一个没完成的OptionView
     * @param componentView
     * @return true-全部重新加载成功,false-存在失败的
     */
    private boolean reloadLoad(FrameLayout componentView) {
        // Tries every unfinished OptionView rather than stopping at the first failure, and reports
        // false if any reload failed.
        boolean flag = true;
        if (componentView != null) {
            int childCount = componentView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = componentView.getChildAt(i);
                if (childAt instanceof OptionView) {
                    OptionView optionView = (OptionView) childAt;
                    // 跳过已经完成的
                    if (optionView.isLoadFinish()) {
                        continue;
                    }
                    boolean reload = optionView.reload();
                    if (!reload) {
                        flag = false;
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Description: 显示默认视图
     *
     * @param videoCurrentPosition 语义化的组件当前实际时间(单位ms)
     */
    public void showDefaultComponentView(long videoCurrentPosition) {
        // The default layer is created only if no view carries its tag, so repeated calls reuse
        // it.
        String tag = getDefaultViewTag();
        FrameLayout componentDefaultView = findViewWithTag(tag);
        if (componentDefaultView == null) {
            componentDefaultView = initDefaultView(eventComponent);
            // A null layer from initDefaultView adds nothing and leaves the finish flag as it was.
            if (componentDefaultView != null) {
                defaultComponentLoadFinish = checkLoadFinish(componentDefaultView);
                componentDefaultView.setTag(tag);
                addView(componentDefaultView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
        }
        // While the flag is false, each call retries the reload; reloadLoad on a null layer
        // returns true.
        if (defaultComponentLoadFinish) {
            return;
        }
        // 存在没完成的选项,重新加载一次
        defaultComponentLoadFinish = reloadLoad(componentDefaultView);
    }

    /**
     * Description: 采用展示结果页的方式初始化组件,直接替换掉默认页
     *
     * @param eventComponentResult 组件结果
     */
    public void showResultComponentView(EventResult eventComponentResult) {
        // Any previous result layer is removed first, so only one result layer exists at a time.
        // initResultView must return a non-null layout, since setTag is called on it directly.
        String tag = getResultViewTag();
        FrameLayout componentResultView = findViewWithTag(tag);
        if (componentResultView != null) {
            removeView(componentResultView);
        }
        componentResultView = initResultView(eventComponent, eventComponentResult);
        componentResultView.setTag(tag);
        // Appended as the last child, so it draws above the existing children, such as the default
        // layer.
        addView(componentResultView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Description: 根据事件id获取默认组件视图Tag
     */
    protected String getDefaultViewTag() {
        // findViewWithTag compares with equals, so the tag must be built the same way when a layer
        // is added and when it is looked up.
        return eventComponent == null ? "" : "TAG_DEFAULT_" + eventComponent.event_id;
    }

    /**
     * Description: 根据事件id获取结果页视图Tag
     */
    protected String getResultViewTag() {
        return eventComponent == null ? "" : "TAG_RESULT_" + eventComponent.event_id;
    }

    /**
     * Default and result option tags use different prefixes, so the same option_id is found
     * separately in each layer.
     */
    protected String getDefaultOptionViewTag(VideoProtocolInfo.EventOption option) {
        return eventComponent == null ? "" : "TAG_DEFAULT_OPTION" + option.option_id;
    }

    protected String getResultOptionViewTag(VideoProtocolInfo.EventOption option) {
        return eventComponent == null ? "" : "TAG_RESULT__OPTION" + option.option_id;
    }

    /**
     * Gives the same tag as the EventOption overload for an option with this id.
     */
    protected String getResultOptionViewTag(String optionId) {
        return eventComponent == null ? "" : "TAG_RESULT__OPTION" + optionId;
    }

    /**
     * These XML-style constructors leave eventComponent null, so calculateVideoSize and
     * resetOption return early.
     */
    public ComponentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ComponentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
