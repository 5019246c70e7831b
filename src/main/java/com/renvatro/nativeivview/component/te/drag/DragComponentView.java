/*
 * Implements a drag interaction on a component's options. On touch-down it triggers the other
 * options, records the pointer and the pressed option's view position, and snapshots the bounds of
 * the non-hidden "container" options. Each move shifts that view by the raw pointer delta, and
 * when near_adsorb is set it snaps the view, centred, onto a nearby container. On release, a drop
 * inside or near a container keeps the position and reports both indexes to the listener; any
 * other release, or a cancel, puts the view back at the option's layout position. The move,
 * release and cancel handlers depend on fields set at touch-down, so onOptionTrigger must run
 * first in each gesture.
 */
package com.renvatro.nativeivview.component.te.drag;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvatro.nativeivview.audioplayer.SoundManager;
import com.renvatro.nativeivview.component.te.TEComponentView;
import com.renvatro.nativeivview.model.EventResult;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventComponent;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventGlobalVal;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventOption;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventOptionCustom;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventOptionStatus;
import com.renvatro.nativeivview.model.ViewParams;
import com.renvatro.nativeivview.utils.LogUtils;
import com.renvatro.nativeivview.utils.NativeViewUtils;
import com.renvatro.nativeivview.widget.optionview.ComponentOptionView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 拖动组件。
 */
public class DragComponentView extends TEComponentView {

    /**
     * Raw screen pointer position and the dragged view's X/Y, both captured at touch-down. Each
     * move adds the raw pointer delta to oriX/oriY. Example: down at rawX 100 with view X 40, then
     * a move to rawX 130, gives a left of 70.
     */
    private float oriRawX, oriRawY, oriX, oriY;
    /**
     * View of the option being dragged, found by its default-option tag at touch-down; the release
     * and cancel handlers move it only while it is non-null.
     */
    private ComponentOptionView moveView;
    /**
     * Bounds of the dragged view, created at touch-down with the option index; onOptionTriggerMove
     * rewrites its left/top on every move and passes it to inNearScope.
     */
    private ViewParams moveViewParams;
    //container类型的的组件区域
    private List<ViewParams> containerViewParams = new ArrayList<>();

    /**
     * Passes the parent and video sizes, the global values and the component description straight
     * to TEComponentView.
     */
    public DragComponentView(@NonNull Context context, float fParentViewWidth, float fParentViewHeight, float fVideoWidth, float fVideoHeight
            , EventGlobalVal global, EventComponent eventComponent) {
        super(context, fParentViewWidth, fParentViewHeight, fVideoWidth, fVideoHeight, global, eventComponent);
    }

    /**
     * Builds the result layer. For each shown option with custom data, it uses click_ended when
     * the option is the acted-on one (optionPosition) or the target (targetOptionPosition), and
     * click_failed otherwise. A view is added only when that status has an image URL whose
     * downloaded file exists, so the layer can end up empty. Views use the option's own width,
     * height, left and top, truncated to int.
     */
    @Override
    protected FrameLayout initResultView( EventComponent eventComponent, EventResult eventResult) {
        FrameLayout resultView = new FrameLayout(getContext());
        if (eventComponent != null) {
            List<EventOption> options = eventComponent.options;
            if (options != null && !options.isEmpty()) {
                for (int i = 0; i < options.size(); i++) {
                    EventOption option = options.get(i);
                    if (option.hide_option || !meetConditionsShow(option)) {
                        continue;
                    }
                    EventOptionCustom custom = option.custom;
                    if (custom == null) {
                        continue;
                    }
                    // Example: with optionPosition 0 and targetOptionPosition 2, options 0 and 2
                    // use click_ended and option 1 uses click_failed.
                    EventOptionStatus status = (i == eventResult.optionPosition ||
                                               i == eventResult.targetOptionPosition) ? custom.click_ended : custom.click_failed;
                    if (status == null) {
                        continue;
                    }
                    long displayTime = status.display_time;
                    String imageUrl = status.image_url;
                    String objectId = status.image_objid;
                    if (NativeViewUtils.isNullOrEmptyString(imageUrl)) {
                        continue;
                    }
                    File file = new File(NativeViewUtils.getDowmloadFilePath(getContext()),
                            NativeViewUtils.getFileName(imageUrl, objectId));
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
                    // The same index test picks the status argument: 1 for the acted-on or target
                    // option and -1 for the rest, matching the click_ended/click_failed choice
                    // above.
                    ComponentOptionView view = new ComponentOptionView(getContext(), (
                            i == eventResult.targetOptionPosition || i == eventResult.optionPosition) ? 1 : -1, eventComponent, option, null);
                    view.setTag(getResultOptionViewTag(option));
                    resultView.addView(view, params);
                    // One delayed message per result view, with the option index in what and
                    // option_id in obj; display_time is in seconds, so 3 becomes a 3000 ms delay.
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
     * 除当前操作的option外，其余option对应view的触发处理
     *
     * @param eventComponent eventComponent
     * @param ignoreIndex    当前操作的option的位置
     * @param show           true为触发（并播放click_on音效），false为结束触发
     */
    private void optionTrigger(EventComponent eventComponent, int ignoreIndex, boolean show) {
        FrameLayout defaultView = getComponentDefaultView();
        if (defaultView != null && eventComponent != null) {
            List<EventOption> options = eventComponent.options;
            if (options != null && !options.isEmpty()) {
                for (int i = 0; i < options.size(); i++) {
                    if (i == ignoreIndex) {
                        //过滤当前操作的option
                        continue;
                    }
                    EventOption option = options.get(i);
                    if(option.hide_option)
                        continue;
                    if (!meetConditionsShow(option)) {
                        //不满足显示条件的
                        continue;
                    }
                    // Only options whose view exists in the default layer under this tag are
                    // triggered or ended; the audio step below does not depend on finding the
                    // view.
                    View view = defaultView.findViewWithTag(getDefaultOptionViewTag(option));
                    if (view instanceof ComponentOptionView) {
                        if (show) {
                            ((ComponentOptionView) view).trigger();
                        } else {
                            ((ComponentOptionView) view).triggerEnd();
                        }
                    }

                    // click_on audio plays for each other shown option that has a downloaded file,
                    // so several sounds can start at once.
                    if(show){
                        EventOptionCustom custom=option.custom;
                        if(custom!=null){
                            EventOptionStatus status=custom.click_on;
                            if(status!=null){
                                String audioUrl=status.audio_url;
                                String audioId=status.audio_objid;
                                if(!NativeViewUtils.isNullOrEmptyString(audioUrl)){
                                    File file=new File(NativeViewUtils.getDowmloadFilePath(getContext()),NativeViewUtils.getFileName(audioUrl,audioId));
                                    if(file.exists()){
                                        SoundManager.getInstance().play(file.getAbsolutePath());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Touch-down handler: it triggers the other options, stores the raw pointer position, captures
     * the dragged view and its bounds, and then snapshots the container bounds for the later
     * handlers.
     */
    @Override
    protected void onOptionTrigger(MotionEvent event , EventComponent eventComponent, int currentIndex, EventOption option) {
        super.onOptionTrigger(event , eventComponent, currentIndex, option);
        optionTrigger(eventComponent, currentIndex, true);
        oriRawX = event.getRawX();
        oriRawY = event.getRawY();
        LogUtils.d(TAG, "oriX=" + oriX);
        FrameLayout defaultView = getComponentDefaultView();
        if (option != null && defaultView != null) {
            View view = defaultView.findViewWithTag(getDefaultOptionViewTag(option));
            if (view instanceof ComponentOptionView) {
                moveView = (ComponentOptionView) view;
                moveViewParams=new ViewParams(currentIndex,moveView.getX(),moveView.getY(),moveView.getWidth(),moveView.getHeight());
            }
        }

        //计算containerview的区域范围
        if(eventComponent!=null&&defaultView!=null){
            // Cleared on each touch-down so that only the current container positions are tested.
            // An option is recorded only if it is non-hidden, has type container and has a
            // ComponentOptionView in the default layer. Its option index is kept so it can be
            // reported to the listener.
            containerViewParams.clear();
            List<EventOption> eventOptions=eventComponent.options;
            if(eventOptions!=null&&!eventOptions.isEmpty()){
                for(int i=0;i<eventOptions.size();i++){
                    EventOption eventOption=eventOptions.get(i);
                    if(eventOption.hide_option){
                        continue;
                    }
                    if("container".equals(eventOption.type)){
                        View view=defaultView.findViewWithTag(getDefaultOptionViewTag(eventOption));
                        if(view instanceof ComponentOptionView){
                            ComponentOptionView splitOptionView=(ComponentOptionView)view;
                            ViewParams currentContainerParams=new ViewParams(i, splitOptionView.getX(),splitOptionView.getY(),splitOptionView.getWidth(),splitOptionView.getHeight());
                            containerViewParams.add(currentContainerParams);
                        }
                    }
                }
            }
        }
        // Base position that onOptionTriggerMove adds the pointer delta to.
        if (moveView != null) {
            oriX = moveView.getX();
            oriY = moveView.getY();
        }
    }

    /**
     * Release handler: it ends the trigger on the other options, then tests the view's final
     * bounds against the container snapshot. It uses inNearScope when near_adsorb is set and
     * inScope otherwise; a non-negative index counts as a drop on that container.
     */
    @Override
    protected void onOptionTriggerAfter(MotionEvent event ,EventComponent eventComponent, int currentIndex, EventOption option) {
        super.onOptionTriggerAfter(event ,eventComponent, currentIndex, option);
        optionTrigger(eventComponent, currentIndex, false);
        if (moveView != null) {
            float left = moveView.getX();
            float top = moveView.getY();
            float width=moveView.getWidth();
            float height=moveView.getHeight();
            boolean nearAdsorb=false;
            int optionIndex=0;
            if(eventComponent!=null){
                // Fresh bounds from the view's current position, shadowing the field; with
                // near_adsorb the view may already sit centred on a container from the last move.
                ViewParams moveViewParams=new ViewParams(currentIndex,left,top,width,height);
                if(eventComponent.near_adsorb){
                    int position=inNearScope(containerViewParams,moveViewParams);
                    if(position>= 0){
                        nearAdsorb=true;
                        optionIndex=containerViewParams.get(position).optionIndex;
                    }
                }else {
                    int position=inScope(containerViewParams,moveViewParams);
                    if(position>=0){
                        nearAdsorb=true;
                        optionIndex=containerViewParams.get(position).optionIndex;
                    }
                }
            }
            // On a drop the option keeps its moved left/top and the listener receives the dragged
            // index and the container's option index. Otherwise move is reset and the view returns
            // to the option's layout position.
            if(nearAdsorb){
                option.move = true;
                option.setMoveLeft(left);
                option.setMoveTop(top);
                if (listener != null) {
                    listener.onDragComponentTrigger(currentIndex,optionIndex);
                }
            }else {
                option.move = false;
                moveView.setX(option.getLeft());
                moveView.setY(option.getTop());
            }
        }
    }

    /**
     * Cancel always returns the view to its layout position and never notifies the listener,
     * whatever container it was over.
     */
    @Override
    protected void onOptionTriggerCancel(MotionEvent event ,EventComponent eventComponent, int currentIndex, EventOption option) {
        super.onOptionTriggerCancel(event ,eventComponent, currentIndex, option);
        optionTrigger(eventComponent, currentIndex, false);
        if (moveView != null) {
            option.move = false;
            moveView.setX(option.getLeft());
            moveView.setY(option.getTop());
        }
    }

    /**
     * Move handler: the new position is the touch-down view position plus the raw pointer delta
     * since touch-down.
     */
    @Override
    protected void onOptionTriggerMove(MotionEvent event , EventComponent eventComponent, int currentIndex, EventOption option) {
        super.onOptionTriggerMove(event ,eventComponent, currentIndex, option);
        float xOffset = event.getRawX() - oriRawX;
        float yOffset = event.getRawY() - oriRawY;

        if (moveView != null) {
            moveViewParams.left=oriX+xOffset;
            moveViewParams.top=oriY + yOffset;
            // The unsnapped position stored in moveViewParams is what gets tested, so the view
            // leaves a container once the pointer-driven position falls outside its near scope.
            if(eventComponent.near_adsorb){
                //靠近某个container时，将拖动的view居中吸附到该container
                int position=inNearScope(containerViewParams,moveViewParams);
                if(position>=0){
                    ViewParams containerViewParams=this.containerViewParams.get(position);
                    float containerWidth=containerViewParams.width;
                    float containerHeight=containerViewParams.height;
                    float moveWidth=moveViewParams.width;
                    float moveHeight=moveViewParams.height;
                    LogUtils.d(TAG,"containerWidth="+containerWidth+"---containerHeight="+containerHeight);
                    LogUtils.d(TAG,"moveWidth="+moveWidth+"---moveHeight="+moveHeight);
                    // Centring example: a container at left 100 with width 200 and a dragged width
                    // of 80 gives moveLeft 100 + (200 - 80) / 2 = 160; the vertical axis follows
                    // the same rule.
                    float moveLeft=containerViewParams.left+(containerViewParams.width-moveViewParams.width)/2;
                    float moveTop=containerViewParams.top+(containerViewParams.height-moveViewParams.height)/2;
                    moveView.setX(moveLeft);
                    moveView.setY(moveTop);
                }else {
                    moveView.setX(moveViewParams.left);
                    moveView.setY(moveViewParams.top);
                }
            }else {
                moveView.setX(moveViewParams.left);
                moveView.setY(moveViewParams.top);
            }
        }
    }

    /**
     * Constructors for layout inflation, passed straight through to the superclass.
     */
    public DragComponentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DragComponentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
