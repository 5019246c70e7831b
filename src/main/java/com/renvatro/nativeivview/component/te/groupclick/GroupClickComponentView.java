/*
 * Group-click view that picks an option view by option type and, after each tap, plays the
 * option's completion audio and then runs one of two modes chosen by component.model_info. In "m1"
 * it counts distinct tapped option IDs and reports success once that count reaches
 * least_active_num. In "m2" the options act as a keypad that edits a textarea, and the entry is
 * compared with match_words. Outcomes go to listener.onGroupClickComponentTrigger, and m2 keeps
 * its entry in the textarea view itself, reading and rewriting its text on each key.
 */
package com.renvatro.nativeivview.component.te.groupclick;

import android.content.Context;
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
import com.renvatro.nativeivview.utils.NativeViewUtils;
import com.renvatro.nativeivview.widget.optionview.ClickOptionView;
import com.renvatro.nativeivview.widget.optionview.OptionView;
import com.renvatro.nativeivview.widget.optionview.TextareaOptionView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GroupClickComponentView extends TEComponentView {

    /**
     * Distinct option_ids tapped so far in m1 mode; a repeated tap on the same option is not added
     * again, so the size counts different options.
     */
    private List<String> optionIDS=new ArrayList<>();
    /**
     * Text shown in the textarea after a wrong entry when re-entry is allowed; m2 treats a
     * textarea holding exactly this text as empty, so the next key starts a fresh entry.
     */
    private String ERROR_HINT="输入错误，请重新输入";

    public GroupClickComponentView(@NonNull Context context, float screenPixelDensity, float nativeViewContainerHeightPixelValue, float scaleX, float scaleY, VideoProtocolInfo.EventGlobalVal globalVal, VideoProtocolInfo.EventComponent component) {
        super(context, screenPixelDensity, nativeViewContainerHeightPixelValue, scaleX, scaleY, globalVal, component);
    }

    public GroupClickComponentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupClickComponentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected FrameLayout initResultView(VideoProtocolInfo.EventComponent component, EventResult eventResult) {
        return null;
    }

    @Override
    protected OptionView getTEOptionView(@NonNull Context context, int index, VideoProtocolInfo.EventComponent component, VideoProtocolInfo.EventOption eventOption, OptionView.Listener optionListener) {
        // Options typed textarea get the text display view that m2 mode looks up later; every
        // other option, and a null option, gets a plain click view.
        if(eventOption!=null&& "textarea".equals(eventOption.type)){
            return new TextareaOptionView(context,index,component,eventOption,optionListener);
        }else{
            return new ClickOptionView(context,index,component,eventOption,optionListener);
        }
    }

    @Override
    protected void onOptionTriggerAfter(MotionEvent event, VideoProtocolInfo.EventComponent component, int index, VideoProtocolInfo.EventOption eventOption) {
        super.onOptionTriggerAfter(event, component, index, eventOption);
        playSound(eventOption);
        // Sound is played before the mode check, so it still runs when component is null or
        // model_info is neither m1 nor m2; playSound checks its own argument for null.
        if(component!=null&&eventOption!=null){
            if("m1".equals(component.model_info)){
                onOptionTriggerAfterM1(component,index,eventOption);
            }else if("m2".equals(component.model_info)){
                onOptionTriggerAfterM2(component,index,eventOption);
            }
        }
    }

    private void onOptionTriggerAfterM2(VideoProtocolInfo.EventComponent component, int index, VideoProtocolInfo.EventOption eventOption) {
        FrameLayout frameLayout=getComponentDefaultView();
        if(frameLayout==null){
            return;
        }
        TextareaOptionView textareaOptionView=null;
        List<VideoProtocolInfo.EventOption> options=component.options;
        if(options!=null){
            // Looks up each textarea option's view by its default tag; if several textarea options
            // exist, the last one found is used.
            for(VideoProtocolInfo.EventOption eo:options){
                if("textarea".equals(eo.type)){
                    View view=frameLayout.findViewWithTag(getDefaultOptionViewTag(eo));
                    if(view instanceof OptionView){
                        textareaOptionView=(TextareaOptionView)view;
                    }
                }
            }
        }
        if(textareaOptionView==null){
            return;
        }
        String text=textareaOptionView.getText();
        if(ERROR_HINT.equals(text)){
            text="";
        }
        // Example with match_words "1234" and length_match_mode on: keys 1, 2, 3, 4 grow the text
        // to "1234", and at length 4 check runs without a confirm key; with the mode off, only
        // confirm calls check.
        if("key".equals(eventOption.type)){
            if(eventOption.layout_style!=null){
                text=text+eventOption.layout_style.text;
                textareaOptionView.setText(text);
                if(component.length_match_mode){
                    if(text.length()==component.match_words.length()){
                        check(index,text,component,textareaOptionView);
                    }
                }
            }
        }else if("backspace".equals(eventOption.type)){
            // Backspace on an empty entry leaves it empty; otherwise it drops the last character,
            // e.g. "123" becomes "12".
            if(text.length()==0){
                text="";
            }else{
                text=text.substring(0,text.length()-1);
            }
            textareaOptionView.setText(text);
        }else if("confirm".equals(eventOption.type)){
            check(index,text,component,textareaOptionView);
        }
    }

    /**
     * Compares the entry with match_words exactly, case-sensitively, via String.equals. A match
     * reports true; a mismatch either writes ERROR_HINT into the textarea so the user can retype
     * (allow_error_reenter) or reports false.
     */
    private void check(int index, String text, VideoProtocolInfo.EventComponent component, TextareaOptionView textareaOptionView) {
        if(text.equals(component.match_words)){ //触发匹配成功
            if(listener!=null){
                listener.onGroupClickComponentTrigger(true);
            }
        }else{      //触发匹配失败
            if(component.allow_error_reenter){  //可以修改匹配的结果
                textareaOptionView.setText(ERROR_HINT);
            }else{
                if(listener!=null){
                    listener.onGroupClickComponentTrigger(false);
                }
            }
        }
    }

    /**
     * Counts each tapped option once and reports success whenever the count is at least
     * least_active_num. Example with least_active_num 3: taps A, B, A, C give counts 1, 2, 2, 3,
     * so the report fires on C, and every tap after that reports true again.
     */
    private void onOptionTriggerAfterM1(VideoProtocolInfo.EventComponent component, int index,VideoProtocolInfo.EventOption eventOption) {
        if(!optionIDS.contains(eventOption.option_id)){
            optionIDS.add(eventOption.option_id);
        }
        if(optionIDS.size()>=component.least_active_num){
            if(listener!=null){
                listener.onGroupClickComponentTrigger(true);
            }
        }
    }

    /**
     * Plays the tapped option's click_ended audio only when its file already exists in the
     * download directory under the name built from the URL and objid; nothing is fetched here.
     */
    private void playSound(VideoProtocolInfo.EventOption eventOption) {
        if (eventOption != null) {
            VideoProtocolInfo.EventOptionCustom custom = eventOption.custom;
            if (custom != null) {
                VideoProtocolInfo.EventOptionStatus es = custom.click_ended;
                if (es != null) {
                    String audioUrl = es.audio_url;
                    String objid=es.audio_objid;
                    if (!NativeViewUtils.isNullOrEmptyString(audioUrl)) {//播放音频
                        File audioFile = new File(NativeViewUtils.getDowmloadFilePath(getContext()), NativeViewUtils.getFileName(audioUrl,objid));
                        if (audioFile.exists()) {
                            SoundManager.getInstance().play(audioFile.getAbsolutePath());
                        }
                    }
                }
            }
        }
    }
}
