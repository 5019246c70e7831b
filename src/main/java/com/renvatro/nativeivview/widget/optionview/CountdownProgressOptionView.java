/*
 * Shows a countdown number inside an oval coloured from the option style. Callers pass the current
 * time to setProgress, which turns the time left until the component's end into whole seconds. It
 * updates the label only when that number changes. init must run first to set the millisecond
 * window and create the oval.
 */
package com.renvatro.nativeivview.widget.optionview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.utils.NativeViewUtils;
import com.renvatro.nativeivview.widget.OvalView;

/**
 * 倒计时的视图<br>
 */
public class CountdownProgressOptionView extends OptionView {
    private float startTime;
    private float endTime;
    /**
     * Starts at -1 so the first update inside the window always sets the label.
     */
    private int currentValue = -1;
    private VideoProtocolInfo.EventOptionStyle eventOptionStyle;
    protected OvalView ovalView;


    public CountdownProgressOptionView(@NonNull Context context, int time, VideoProtocolInfo.EventComponent eventComponent, VideoProtocolInfo.EventOption eventOption, Listener listener) {
        super(context, time, eventComponent, eventOption, listener);
    }

    public CountdownProgressOptionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownProgressOptionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init() {
        if(eventComponent == null){
            return;
        }
        if(eventOption == null){
            return;
        }


        //倒计时的起始时间(毫秒)
        startTime = (long) (eventComponent.start_time * 1000);
        //倒计时的结束时间(毫秒)
        endTime = (long) (eventComponent.end_time * 1000);

        eventOptionStyle = eventOption.layout_style;

        addView(ovalView = new OvalView(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        loadView(ovalView);
    }
    /**
     * 设置倒计时视图的颜色
     * @param ovalView
     */
    private void loadView(OvalView ovalView){

        if(eventOptionStyle != null){


            ovalView.setColorFilter(getColorFiltter(eventOptionStyle));
            ovalView.setTextColor(Color.parseColor(NativeViewUtils.transformColor(eventOptionStyle.base_color)));

        }
    }

    @Override
    public boolean isLoadFinish() {
        return true;
    }

    /**
     * 设置当前的进度
     * @param progress
     */
    public void setProgress(float progress){
        // progress uses the same milliseconds as endTime. Example: start 2 s, end 7 s and progress
        // 4500 give 2.5 seconds left, so value is 2 and the label shows 3. The +1 makes the last
        // second show 1 rather than 0. With equal start and end times the float division yields
        // NaN, which casts to 0, so the label shows 1.
        float totalSeconds = (endTime - startTime) / 1000;
        float currentSeconds = (float) ((endTime - progress) / 1000);
        int value = (int) (totalSeconds * (currentSeconds / totalSeconds));
        if(currentValue != value){
            currentValue = value;
            ovalView.setText("" + (currentValue + 1));
        }
    }


    @Override
    public boolean reload() {
        return true;
    }

}
