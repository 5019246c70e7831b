/*
 * Base for interactive components. It builds a TEComponentView and registers itself as that view's
 * trigger listener, answers option visibility from numeric conditions, and applies interaction
 * results. setEventResult runs in a fixed order. It first shows a result view if a subclass allows
 * it, creating and reporting the component view on first use. It then runs the sound hook, then
 * the configured action such as seek, play, pause, link, call, app or mini program, and finally
 * applies numeric influences, reporting onNumvalChange only when values changed. eventEnd
 * delegates to eventDefaultTrigger.
 */
package com.renvatro.nativeivview.component.te;

import android.content.Context;

import com.renvatro.comment.model.EventActionInfoCallback;
import com.renvatro.nativeivview.component.Component;
import com.renvatro.nativeivview.component.ComponentView;
import com.renvatro.nativeivview.model.EventResult;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventComponent;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventGlobalVal;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventOption;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventOptionNumvalInfluence;
import com.renvatro.nativeivview.utils.LogUtils;
import com.renvatro.nativeivview.utils.NativeViewUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public abstract class TEComponent extends Component implements TEComponentView.OnTEComponentTriggerListener {

    public TEComponent(Context context, float videoContainerWidth, float videoContainerHeight, EventGlobalVal eventGlobalVal, EventComponent eventComponent, Component.Listener listener) {
        super(context, videoContainerWidth, videoContainerHeight, eventGlobalVal, eventComponent, listener);
    }

    @Override
    public ComponentView getComponentView(Context context, float videoContainerWidth, float videoContainerHeight, float videoWidth, float videoHeight, EventGlobalVal eventGlobalVal, EventComponent eventComponent) {
        TEComponentView teComponentView = getTEComponentView(context, videoContainerWidth, videoContainerHeight, videoWidth, videoHeight, eventGlobalVal, eventComponent);
        if (teComponentView != null) {
            // Registering here routes the view's meetConditionsShow queries and trigger callbacks
            // to this component. A null view is returned as is.
            teComponentView.setListener(this);
        }
        return teComponentView;
    }


    /**
     * 获取交互式组件布局
     *
     * @param context               上下文数据
     * @param videoContainerWidth   视频容器宽度
     * @param videoContainerHeight  视频容器高度
     * @param videoWidth            视频宽度
     * @param videoHeight           视频高度
     * @param eventGlobalVal        全局配置信息
     * @param eventComponent        组件配置信息
     * @return  交互式组件布局
     */
    public abstract TEComponentView getTEComponentView(Context context, float videoContainerWidth, float videoContainerHeight, float videoWidth, float videoHeight, EventGlobalVal eventGlobalVal, EventComponent eventComponent);



    @Override
    protected boolean isEventPresent(EventComponent eventComponent, long position) {
        return true;
    }

    @Override
    public boolean hasComponentView(EventComponent eventComponent, long position) {
        return true;
    }



    @Override
    public boolean meetConditionsShow(EventOption eventOption) {
        if (mEventComponent != null) {
            // Uses the component-level numval_showers against the current eventNumvalList, not the
            // given option, so every option of the component gets the same answer.
            return NativeViewUtils.meetConditionsShow(mEventComponent.numval_showers, eventNumvalList);
        }
        // With no component configuration, options are shown.
        return true;
    }

    /**
     * The trigger callbacks here are empty defaults that subclasses override for their interaction
     * type.
     */
    @Override
    public void onSelectComponentTrigger(int event_id) {

    }

    @Override
    public void onDragComponentTrigger(int dragIndex, int dropIndex) {

    }

    @Override
    public void onSlideComponentTrigger() {

    }

    @Override
    public void onClickComponentTrigger(int event_id) {

    }

    @Override
    public void onGroupClickComponentTrigger(boolean isFinish) {

    }

    @Override
    public void onGroupDragComponentTrigger(boolean isFinish) {

    }

    @Override
    public void onRepeatClickComponentTrigger(int currentClickCount) {

    }

    @Override
    public void onLongPressComponentTrigger(int event_id) {

    }

    @Override
    public void onSpeechRecognComponentStartRecord() {

    }

    @Override
    public void onSpeechRecognComponentEndRecord() {

    }

    @Override
    public void onSpeechRecognComponentCancelRecord() {

    }

    protected boolean changeNumval(EventResult eventResult) {
        if (mEventComponent != null) {
            List<EventOptionNumvalInfluence> influences = mEventComponent.numval_influencers;
            if (influences != null && !influences.isEmpty()) {
                // Snapshot taken before the influences run, so the result can tell whether
                // anything actually changed.
                List tempEventNumvalList = new ArrayList<>();
                NativeViewUtils.copyList(tempEventNumvalList, eventNumvalList);
                for (EventOptionNumvalInfluence influence : influences) {
                    // Applies each influence in list order to eventNumvalList itself, so later
                    // influences see the effects of earlier ones.
                    NativeViewUtils.changeNumval(influence, eventNumvalList);
                }
                LogUtils.d(TAG, "tempEventNumvalList=" + new Gson().toJson(tempEventNumvalList));
                LogUtils.d(TAG, "eventNumvalList=" + (eventNumvalList == null ? "[]" : new Gson().toJson(eventNumvalList)));
                // Returns true only when the values differ from the snapshot. Influences that
                // cancel out, or set a value it already had, report no change.
                return !NativeViewUtils.equal(eventNumvalList, tempEventNumvalList);
            }
        }
        return false;
    }

    public void eventTriggerFunction(EventComponent eventComponent, EventResult eventResult) {
        boolean canCallBack = false;
        // A successful trigger runs feature.choice. A null feature or an unrecognized choice takes
        // no action and sends no callback.
        if (eventResult.triggerResult) {
            if (eventComponent.feature != null) {
                String choice = eventComponent.feature.choice;
                if ("none".equals(choice)) {
                    // Seconds to milliseconds: 2.5 becomes 2500. A negative setting such as -1
                    // gives -1000, which skips the seek and the callback.
                    long skipTime = (long) (eventComponent.active_skip_time * 1000.0F);
                    if(skipTime >= 0){
                        videoSeek(skipTime);
                        canCallBack = true;
                    }
                } else if ("toggle_playpause".equals(choice)) {
                    videoPlayOrPause();
                    canCallBack = true;
                } else if ("play".equals(choice)) {
                    videoPlay(true);
                    canCallBack = true;
                } else if ("pause".equals(choice)) {
                    videoPlay(false);
                    canCallBack = true;
                } else if ("href_url".equals(choice)) {
                    hrefUrl(eventComponent.feature.href_url);
                    canCallBack = true;
                } else if ("call_phone".equals(choice)) {
                    callPhone(eventComponent.feature.call_phone);
                    canCallBack = true;
                } else if ("open_app".equals(choice)) {
                    openApp(eventComponent.feature.app_url, eventComponent.feature.web_url);
                    canCallBack = true;
                } else if ("miniprogram".equals(choice)) {
                    openMiniprogram(eventComponent.feature.miniprogram, eventComponent.feature.miniprogram_path);
                    canCallBack = true;
                }
            }
        } else {
            // A failed trigger only seeks to ended_skip_time, with the same
            // seconds-to-milliseconds rule and the same negative means no seek.
            long skipTime = (long) (eventComponent.ended_skip_time * 1000.0F);
            if(skipTime >= 0){
                videoSeek(skipTime);
                canCallBack = true;
            }
        }
        // The event callback is sent only when some action was taken, carrying triggerResult and
        // fromUser from the result.
        if (canCallBack && mListener != null) {
            mListener.onEventCallback(new EventActionInfoCallback(eventComponent, eventResult.triggerResult, eventResult.fromUser));
        }
    }


    public void setEventResult(EventResult eventResult) {
        // eventTriggerViewShow is false by default, so this branch runs only for subclasses that
        // override it.
        if (eventTriggerViewShow(mEventComponent, eventResult)) {
            // Creates the view lazily and reports it to the listener under event_id, so it can be
            // attached before showing a result.
            if (mComponentView == null) {
                mComponentView = getComponentView(mContext, getVideoContainerWidth(), getVideoContainerHeight(), videoWidth, videoHeight, eventGlobalVal, mEventComponent);
                if (mListener != null) {
                    mListener.onAddComponentView(mEventComponent.event_id, mComponentView);
                }
            }
            // A result already on screen is not shown again.
            boolean inShow = mComponentView.inShowResultView();
            LogUtils.d(TAG, "inShow=" + inShow);
            if (!inShow) {
                mComponentView.showResultComponentView(eventResult);
            }
        }
        eventTriggerSound(mEventComponent, eventResult);
        // Runs whether or not a result view was shown.
        eventTriggerFunction(mEventComponent, eventResult);
        if (eventResult.needChangeNumval) {
            LogUtils.d(TAG, "needChangeNumval------改变数值" );
            if (changeNumval(eventResult)) {
                LogUtils.d(TAG, "数值发生改变");
                if (mListener != null) {
                    mListener.onNumvalChange();
                }
            }
        }
    }

    /**
     * 交互过程结束
     *
     * @param eventComponent 事件组件
     */
    public abstract void eventDefaultTrigger(EventComponent eventComponent);

    /**
     * Subclasses return true to show a result view for this result.
     */
    public boolean eventTriggerViewShow(EventComponent eventComponent, EventResult eventResult) {
        return false;
    }

    /**
     * Empty hook for a subclass to play a sound for the result before the action runs.
     */
    public void eventTriggerSound(EventComponent eventComponent, EventResult eventResult) {

    }


    @Override
    public void eventEnd(long position) {
        // The end of the event's time range is treated as the interaction finishing by default.
        eventDefaultTrigger(mEventComponent);
    }

}
