/*
 * Drag-and-drop view where options are dropped into container options, passing when each placed
 * option sits in the container whose option_id equals its combine_id. A touch down highlights the
 * target container, records start positions and snapshots the eligible containers; each move
 * shifts the view by the raw touch delta, and release tests the drop against that snapshot.
 * Placements live in matcheResule, keyed by container option_id, and once it holds containerCount
 * entries setResult reports pass or fail to the listener. A refused or missed drop returns the
 * view to the option's own left and top.
 */
package com.renvatro.nativeivview.component.te.groupdrag;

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
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.model.ViewParams;
import com.renvatro.nativeivview.utils.NativeViewUtils;
import com.renvatro.nativeivview.widget.optionview.ComponentOptionView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupDragComponentView extends TEComponentView {

    /**
     * Number of non-hidden container options, set in initData; setResult waits until matcheResule
     * holds this many entries.
     */
    private int containerCount;
    /**
     * Bounds of the drop targets captured on touch down, each carrying its index in
     * component.options; rebuilt on every drag.
     */
    private  List<ViewParams> containerViewParams=new ArrayList<>();
    /**
     * Maps a container option_id to the option placed in it; an option is kept under at most one
     * container, because it is removed from its old key before being stored again.
     */
    private Map<String, VideoProtocolInfo.EventOption> matcheResule=new HashMap<>();

    /**
     * View being dragged and its bounds; moveViewParams.left and top hold the unsnapped position
     * during moves.
     */
    private ComponentOptionView moveView;
    private ViewParams moveViewParams;
    /**
     * Dragged view position and raw screen touch position at touch down; each move sets the view
     * to the start position plus the raw touch delta.
     */
    private float oriX;
    private float oriY;
    private float oriRawX;
    private float oriRawY;


    public GroupDragComponentView(@NonNull Context context, float screenPixelDensity, float nativeViewContainerHeightPixelValue, float scaleX, float scaleY, VideoProtocolInfo.EventGlobalVal globalVal, VideoProtocolInfo.EventComponent component) {
        super(context, screenPixelDensity, nativeViewContainerHeightPixelValue, scaleX, scaleY, globalVal, component);
    }

    public GroupDragComponentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupDragComponentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void hideDeafaultComponentView(){
        super.hideDeafaultComponentView();
        // Placements are cleared along with the default view, so showing it again starts with all
        // containers empty.
        matcheResule.clear();
    }

    @Override
    protected void initData(VideoProtocolInfo.EventComponent component) {
        // Counts containers even when their show conditions are not met; only hide_option excludes
        // one.
        containerCount=0;
        if(component!=null){
            List<VideoProtocolInfo.EventOption> options=component.options;
            if (options != null && !options.isEmpty()) {
                for(VideoProtocolInfo.EventOption option:options){
                    if(option.hide_option){//不显示可变容器
                        continue;
                    }
                    if("container".equals(option.type)){
                        containerCount++;
                    }
                }
            }
        }
    }

    @Override
    protected FrameLayout initResultView(VideoProtocolInfo.EventComponent component, EventResult eventResult) {
        FrameLayout frameLayout=new FrameLayout(getContext());
        if(component!=null){
            List<VideoProtocolInfo.EventOption> options=component.options;
            if (options != null && !options.isEmpty()) {
                for(int i=0;i<options.size();i++){
                    VideoProtocolInfo.EventOption option=options.get(i);
                    if(option.hide_option){ //不显示
                        continue;
                    }
                    if(!meetConditionsShow(option)){//条件是否满足显示
                        continue;
                    }
                    VideoProtocolInfo.EventOptionCustom eoc=option.custom;
                    if(eoc==null){
                        continue;
                    }
                    VideoProtocolInfo.EventOptionStatus style;
                    // Picks the success or failure style per option; the view gets state 1 on
                    // success and -1 on failure and is placed at the option's own width, height,
                    // left and top, truncated to int.
                    if(eventResult.triggerResult){
                        style=eoc.click_ended;
                    }else{
                        style=eoc.click_failed;
                    }
                    if(style==null){
                        continue;
                    }
                    long time=style.display_time;//显示时间
                    String url=style.image_url;//图片url
                    String objid=style.image_objid;//图片objid
                    if(NativeViewUtils.isNullOrEmptyString(url)){
                        continue;
                    }
                    File phaseView=new File(NativeViewUtils.getDowmloadFilePath(getContext()),NativeViewUtils.getFileName(url,objid));
                    if(!phaseView.exists()){
                        continue;
                    }
                    int width=(int)option.getWidth();
                    int height=(int)option.getHeight();
                    int left=(int)option.getLeft();
                    int top=(int)option.getTop();
                    FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(width,height);
                    lp.leftMargin=left;
                    lp.topMargin=top;
                    ComponentOptionView view=new ComponentOptionView(getContext(), eventResult.triggerResult ? 1 : -1,component,option,null);
                    view.setTag(getResultOptionViewTag(option));
                    frameLayout.addView(view,lp);

                    //定时消失
                    Message message=new Message();
                    // One delayed message per shown result image, with the option's index in what
                    // and its option_id in obj, posted to the inherited handler after display_time
                    // seconds, e.g. 3 becomes 3000 ms.
                    message.what=i;
                    message.obj=option.option_id;
                    handler.sendMessageDelayed(message,time*1000);
                }
            }
        }
        return frameLayout;
    }

    @Override
    protected void onOptionTrigger(MotionEvent event, VideoProtocolInfo.EventComponent component, int index, VideoProtocolInfo.EventOption eventOption) {
        super.onOptionTrigger(event, component, index, eventOption);
        // Starts the target container's trigger state and click_on sound before the drag begins.
        optionTrigger(component,eventOption,true);

        // Raw coordinates are screen-based, so the move delta stays correct even while the dragged
        // view itself moves.
        oriRawX=event.getRawX();
        oriRawY=event.getRawY();

        //移动试图
        FrameLayout layout=getComponentDefaultView();
        if(eventOption!=null&&layout!=null){
            View view=layout.findViewWithTag(getDefaultOptionViewTag(eventOption));
            if(view instanceof ComponentOptionView){
                moveView=(ComponentOptionView)view;
                moveViewParams=new ViewParams(index,moveView.getX(),moveView.getY(),moveView.getWidth(),moveView.getHeight());
            }
        }

        // Only visible container options become drop targets; the saved index i lets
        // onOptionTriggerAfter map a hit back to component.options.
        if(component!=null&&eventOption!=null&&layout!=null){
            containerViewParams.clear();
            List<VideoProtocolInfo.EventOption> options=component.options;
            if (options != null && !options.isEmpty()) {
                for(int i=0;i<options.size();i++){
                    VideoProtocolInfo.EventOption  option=options.get(i);
                    if(option.hide_option){    //不显示
                        continue;
                    }
                    if(!"container".equals(option.type)){   //不可移动容器
                        continue;
                    }
                    // When dragging into a wrong container is not allowed, only the container
                    // whose option_id equals the dragged combine_id is a target, and the others
                    // are ignored entirely.
                    if(!component.allow_dragging_error){//不允许拖拽到错误容器
                        if(!option.option_id.equals(eventOption.combine_id)){
                            continue;
                        }
                    }
                    View view=layout.findViewWithTag(getDefaultOptionViewTag(option));
                    if(view instanceof ComponentOptionView){
                        ComponentOptionView oimv=(ComponentOptionView)view;
                        ViewParams vp=new ViewParams(i,oimv.getX(),oimv.getY(),oimv.getWidth(),oimv.getHeight());
                        containerViewParams.add(vp);
                    }
                }
            }
        }

        if(moveView!=null){
            oriX=moveView.getX();
            oriY=moveView.getY();
        }
    }

    @Override
    protected void onOptionTriggerMove(MotionEvent event, VideoProtocolInfo.EventComponent component, int index, VideoProtocolInfo.EventOption eventOption) {
        super.onOptionTriggerMove(event, component, index, eventOption);
        float offsetX=event.getRawX()-oriRawX;
        float offsetY=event.getRawY()-oriRawY;
        if (moveView!=null) {
            moveViewParams.left=oriX+offsetX;
            moveViewParams.top=oriY+offsetY;
            // With near_adsorb, a view near a container is centered in it while dragging. Example:
            // container left 100 and width 200, dragged width 80, gives left = 100 + (200 - 80) /
            // 2 = 160; the same formula gives top.
            if (component.near_adsorb){ //靠近吸附
                int index1=inNearScope(containerViewParams,moveViewParams);
                if(index1>=0){
                    ViewParams vp1=containerViewParams.get(index1);
                    float left=vp1.left+(vp1.width-moveViewParams.width)/2;
                    float top=vp1.top+(vp1.height-moveViewParams.height)/2;
                    moveView.setX(left);
                    moveView.setY(top);
                }else{
                    moveView.setX(moveViewParams.left);
                    moveView.setY(moveViewParams.top);
                }
            }else{
                moveView.setX(moveViewParams.left);
                moveView.setY(moveViewParams.top);
            }
        }
    }

    @Override
    protected void onOptionTriggerAfter(MotionEvent event, VideoProtocolInfo.EventComponent component, int index, VideoProtocolInfo.EventOption eventOption) {
        super.onOptionTriggerAfter(event, component, index, eventOption);

        // Ends the target container's trigger state on release, matching the call made on touch
        // down.
        optionTrigger(component,eventOption,false);

        if(moveView!=null&&component!=null){
            float left=moveView.getX();
            float top=moveView.getY();
            float width=moveView.getWidth();
            float height=moveView.getHeight();
            ViewParams vp=new ViewParams(index,left,top,width,height);

            boolean isMoveSucc=false;
            boolean isMoveRep=false;
            int index1;

            // near_adsorb selects the proximity test also used while moving; otherwise inScope
            // decides. Either returns an index into containerViewParams, or a negative value for
            // no hit.
            if(component.near_adsorb){  //靠近吸附
                index1=inNearScope(containerViewParams,vp);
            }else{  //点中吸附
                index1=inScope(containerViewParams,vp);
            }

            if(index1>=0){  //移动到容器中
                isMoveSucc=true;
                // optionIndex is the position in component.options recorded in the snapshot, so
                // option1 is the container option that was hit.
                int optionIndex= containerViewParams.get(index1).optionIndex;
                List<VideoProtocolInfo.EventOption> options=component.options;
                if(options!=null&&options.size()>optionIndex){
                    VideoProtocolInfo.EventOption option1=component.options.get(optionIndex);
                    VideoProtocolInfo.EventOption option2=matcheResule.get(option1.option_id);
                    // Empty container: the option is first removed from any container it held,
                    // then stored here, so moving from one container to another leaves a single
                    // entry.
                    if(option2==null){  //原来的容器为空
                        String oid=getKey(matcheResule,eventOption);
                        if(oid!=null){
                            matcheResule.remove(oid);
                        }
                        matcheResule.put(option1.option_id,eventOption);
                    }else{  // 原来的容器不为空
                        // Dropping again onto the container it already occupies changes nothing,
                        // and the drop still counts as a success.
                        if(option2.option_id.equals(eventOption.option_id)){ //重复移动到相同的容器

                        }else{ //其他内容移动到这个容器，不可用
                            // Container taken by another option: the drop is refused, and the
                            // dragged option also loses its previous container.
                            isMoveRep=true;
                            String oid=getKey(matcheResule,eventOption); //移除本身
                            if(oid!=null){
                                matcheResule.remove(oid);
                            }
                        }
                    }
                }
            }else{
                // Released outside every target, so any earlier placement of this option is
                // dropped.
                String key=getKey(matcheResule,eventOption);
                if(key!=null){
                    matcheResule.remove(key);
                }
            }
            // A successful drop sets move, stores the drop position on the option and then checks
            // whether all containers are filled; otherwise the view snaps back to the option's
            // configured position.
            if(isMoveSucc&&!isMoveRep){ //移动成功就不可再移动
                eventOption.move=true;
                eventOption.setMoveLeft(left);
                eventOption.setMoveTop(top);
                setResult();
            }else{//移动失败或者可以再移动
                eventOption.move=false;
                moveView.setX(eventOption.getLeft());
                moveView.setY(eventOption.getTop());
            }
        }
    }

    @Override
    protected void onOptionTriggerCancel(MotionEvent event, VideoProtocolInfo.EventComponent component, int index, VideoProtocolInfo.EventOption eventOption) {
        super.onOptionTriggerCancel(event, component, index, eventOption);
        optionTrigger(component,eventOption,false);
    }

    /**
     * Finds the container whose option_id equals the dragged option's combine_id and returns early
     * when that container is hidden or fails its show conditions. On press it calls trigger on the
     * container's view and plays its click_on sound if downloaded; on release or cancel it calls
     * triggerEnd.
     */
    private void optionTrigger(VideoProtocolInfo.EventComponent component,VideoProtocolInfo.EventOption eventOption,boolean trigger) {
        FrameLayout layout=getComponentDefaultView();
        if(layout!=null&&component!=null&&eventOption!=null){
            List<VideoProtocolInfo.EventOption> options=component.options;
            if (options != null && !options.isEmpty()) {
                for(VideoProtocolInfo.EventOption option:options){
                    if(option.option_id.equals(eventOption.combine_id)){    //看到移动到了这个容器
                        if(option.hide_option){
                            return;
                        }
                        if(!meetConditionsShow(option)){//条件是否满足
                            return;
                        }
                        View view=layout.findViewWithTag(getDefaultOptionViewTag(option));
                        if(view instanceof ComponentOptionView){
                            ComponentOptionView ci=(ComponentOptionView)view;
                            if(trigger){
                                ci.trigger();
                            }else{
                                ci.triggerEnd();
                            }
                        }
                        if(trigger){
                            VideoProtocolInfo.EventOptionCustom custom=option.custom;
                            if(custom!=null){
                                VideoProtocolInfo.EventOptionStatus eos=custom.click_on;
                                if(eos!=null){
                                    String audioUrl=eos.audio_url;
                                    String objid=eos.audio_objid;
                                    if(!NativeViewUtils.isNullOrEmptyString(audioUrl)){//播放音频
                                        File audioFile=new File(NativeViewUtils.getDowmloadFilePath(getContext()),NativeViewUtils.getFileName(audioUrl,objid));
                                        if(audioFile.exists()){
                                            SoundManager.getInstance().play(audioFile.getAbsolutePath());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void setResult() {
        // Runs only when every counted container has an entry. Example: containers A and B, with x
        // (combine_id A) in A and y (combine_id A) in B, give size 2, but y fails the match, so
        // false is reported.
        if(matcheResule==null||matcheResule.size()!=containerCount){
            return;
        }
        boolean trigger=true;
        for(String key:matcheResule.keySet()){
            VideoProtocolInfo.EventOption option=matcheResule.get(key);
            if(option==null){
                trigger=false;
                continue;
            }
            // Every entry is checked without stopping, so a single mismatch makes the result
            // false.
            if(!option.combine_id.equals(key)){
                trigger=false;
            }
        }
        if(listener!=null){
            listener.onGroupDragComponentTrigger(trigger);
        }
    }

    /**
     * Reverse lookup: returns the container key whose placed option has the same option_id, or
     * null when the option is in no container.
     */
    private  String getKey(Map<String, VideoProtocolInfo.EventOption> map,VideoProtocolInfo.EventOption eventOption){
        for (String key : map.keySet()) {
            VideoProtocolInfo.EventOption v = map.get(key);
            if(v!=null&&v.option_id.equals(eventOption.option_id)){
                return key;
            }
        }
        return null;
    }
}
