/*
 * Builds a tappable option overlay from full-size layers: a colour background, then the default,
 * pressed and released images, then centred text. Touch events swap which image layer is visible.
 * init must run first: it reads the style and the three click states from the event option and
 * creates the views that the touch and trigger methods use. The image layers exist only when
 * result is 0. For any other result the view shows only the background and text, and touches only
 * reach the listener. isLoadFinish and reload report, and retry, whether the default image's
 * downloaded file was found.
 */
package com.renvatro.nativeivview.widget.optionview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.utils.LogUtils;
import com.renvatro.nativeivview.utils.NativeViewUtils;
import com.renvatro.nativeivview.widget.ComponentImageView;

import java.io.File;

/**
 * 点击事件的视图<br>
 */
public class ClickOptionView extends OptionView {
    private ImageView bgImage;
    private ComponentImageView defaultImageView;
    private ComponentImageView clickOnImageView;
    private ComponentImageView clickEndedImageView;
    private TextView textView;
    /**
     * Holds the result of the last default-image lookup. It is false only while a configured
     * default image file is not yet on disk, so reload can be retried until it turns true.
     */
    private boolean load;
    /**
     * Set once the pressed image file has been found and bound, so later presses skip the file
     * lookup. While it is false, each press checks the disk again; clickEndLoaded does the same
     * for the released image.
     */
    private boolean clickOnLoaded;
    private boolean clickEndLoaded;


    /**
     * Copied from eventOption.custom in init. They stay null when custom is absent, and then every
     * trigger falls back to the default layer.
     */
    private VideoProtocolInfo.EventOptionStatus click_default;
    private VideoProtocolInfo.EventOptionStatus click_on;
    private VideoProtocolInfo.EventOptionStatus click_ended;
    private VideoProtocolInfo.EventOptionStyle eventOptionStyle;


    public ClickOptionView(@NonNull Context context, int time, VideoProtocolInfo.EventComponent eventComponent, VideoProtocolInfo.EventOption eventOption, Listener listener) {
        super(context, time, eventComponent, eventOption, listener);
    }

    public ClickOptionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickOptionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void init() {

        // Without an option nothing is added, so textView and the image layers stay null. setText
        // and getText then do nothing, and the touch handler skips its layer changes.
        if(eventOption == null){
            return;
        }
        eventOptionStyle = eventOption.layout_style;

        //false 不闪烁  true闪烁
        if(eventOption.blink){
            // Fades from 10% to full opacity every 1000 ms and restarts at 10%, repeating until
            // the view's animation is cleared.
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
            alphaAnimation.setDuration(1000);
            alphaAnimation.setRepeatCount(Animation.INFINITE);
            alphaAnimation.setRepeatMode(Animation.RESTART);
            setAnimation(alphaAnimation);
            alphaAnimation.start();
        }

        if(eventOptionStyle != null){
            //旋转
            setRotation(eventOptionStyle.rotate);
            //透明度
            if(eventOptionStyle.filter != null){
                // Opacity is a percentage: 50 becomes an alpha of 0.5 for the whole view and its
                // children.
                setAlpha(eventOptionStyle.filter.opacity / 100f);
            }
        }

        VideoProtocolInfo.EventOptionCustom custom = eventOption.custom;
        if(custom != null){
            click_default = custom.click_default;
            click_on = custom.click_on;
            click_ended = custom.click_ended;
        }

        //背景
        addView(bgImage = new ImageView(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Children added later draw on top, so this background sits beneath every image layer and
        // beneath the text added last.
        loadBgImage(bgImage);


        //添加点击默认的图片
        if(result == 0){//默认状态
            // Only the default state gets the three image layers. The pressed and released layers
            // start hidden, and trigger and triggerEnd show them.
            addView(defaultImageView = new ComponentImageView(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            load = loadDefauleImage(defaultImageView);

            //添加点击过程中的图片
            addView(clickOnImageView = new ComponentImageView(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            clickOnImageView.setVisibility(View.GONE);

            //添加点击结束的图片
            addView(clickEndedImageView = new ComponentImageView(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            clickEndedImageView.setVisibility(View.GONE);
        }

        // The text is centred at wrap-content size, so it overlays the middle of whichever image
        // layer is showing.
        textView = new TextView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(textView, params);
        loadText(textView);
    }

    /**
     * 加载背景图片
     * @param imageView
     */
    private void loadBgImage(ImageView imageView){
        // Does nothing without a style, leaving the ImageView empty. Color.parseColor throws
        // IllegalArgumentException if transformColor returns a string it cannot parse.
        if(eventOptionStyle != null){
            imageView.setColorFilter(getColorFiltter(eventOptionStyle));
            ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(NativeViewUtils.transformColor(eventOptionStyle.base_color)));

            //drawable转bitmap
            Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            colorDrawable.draw(canvas);

            imageView.setImageDrawable(colorDrawable );
        }
    }

    /**
     * 加载默认图片
     * @param imageView
     */
    private boolean loadDefauleImage(ComponentImageView imageView){

        // Returns true when there is no default status or no URL, because nothing needs
        // downloading. Returns false only when the expected file is missing from the download
        // directory, and then the layer stays empty.
        if(click_default != null){
            String image_url = click_default.image_url;
            if(!NativeViewUtils.isNullOrEmptyString(image_url)){
                File file = new File(NativeViewUtils.getDowmloadFilePath(getContext()), NativeViewUtils.getFileName(image_url, click_default.image_objid));
                if(!file.exists()){
                    return false;
                }

                imageView.setImage(file);
                imageView.setColorFilter(getColorFiltter(eventOptionStyle));
            }
        }

        return true;
    }

    /**
     * 加载文本
     * @param textView
     */
    private void loadText(TextView textView){
        // A missing style leaves the TextView blank, with default appearance.
        if(eventOptionStyle != null){
            textView.getPaint().setColorFilter(getColorFiltter(eventOptionStyle));
            textView.setGravity(Gravity.CENTER);
            textView.setText(eventOptionStyle.text);
            textView.setTextColor(Color.parseColor(NativeViewUtils.transformColor(eventOptionStyle.color)));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, eventOption.getTextSize());

            // vertical-lr sets the width to one em, so each character wraps onto its own line and
            // forms a vertical column. Any other mode keeps the text on one line.
            if("vertical-lr".equals(eventOptionStyle.writing_mode)){//竖排
                textView.setEms(1);
            }else{
                textView.setMaxLines(1);
            }
        }
    }

    //设置显示的文本
    public void setText(String content){
        // textView stays null until init has passed its eventOption check, so calls made before
        // that are ignored.
        if(textView != null){
            textView.setText(content);
        }
    }

    //获取显示的文本
    public String getText(){
        if(textView != null){
            return textView.getText().toString();
        }
        // When no TextView exists this returns an empty string, not null.
        return "";
    }

    @Override
    public boolean isLoadFinish() {
        return load;
    }

    /**
     * Repeats the default image lookup on the same layer and stores the outcome, so isLoadFinish
     * reflects the latest attempt.
     */
    @Override
    public boolean reload() {
        load = loadDefauleImage(defaultImageView);
        return load;
    }

    /**
     * Always returns true, consuming the gesture from ACTION_DOWN so this view keeps receiving the
     * MOVE, UP and CANCEL events that follow. Listener callbacks run first, then the layer swap,
     * which happens only when the image layers exist (result 0).
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                if(listener != null){
                    listener.onTrigger(event);
                    LogUtils.d(TAG, "onTouchEvent ACTION_DOWN ()");
                }
                if(defaultImageView != null) trigger();
                break;
            case MotionEvent.ACTION_UP:
                if(listener != null){
                    listener.onTriggerAfter(event);
                    LogUtils.d(TAG, "onTouchEvent ACTION_UP ()");
                }
                if(defaultImageView != null) triggerEnd();

                break;
            case MotionEvent.ACTION_MOVE:
                if(listener != null){
                    listener.onTriggerMove(event);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if(listener != null){
                    listener.onTriggerCancel(event);
                    LogUtils.d(TAG, "onTouchEvent ACTION_CANCEL ()");
                }
                if(defaultImageView != null) triggerCancal();
                break;
        }

        return true;
    }

    /**
     * 点击事件触发默认状态
     */
    public void triggerDefault(){
        // Needs the image layers, so it applies only to a view built with result 0.
        defaultImageView.setVisibility(View.VISIBLE);
        clickOnImageView.setVisibility(View.GONE);
        clickEndedImageView.setVisibility(View.GONE);
    }

    /**
     * Shows the pressed layer if a pressed image is configured and its file exists; otherwise the
     * default layer stays visible. Example: a click_on URL whose file is not yet downloaded leaves
     * the default showing, and the lookup is retried on the next press.
     */
    public void trigger() {
        if(click_on == null || NativeViewUtils.isNullOrEmptyString(click_on.image_url)){
            defaultImageView.setVisibility(View.VISIBLE);
            clickOnImageView.setVisibility(View.GONE);
            clickEndedImageView.setVisibility(View.GONE);
            return;
        }
        if(clickOnLoaded == false){
            File file = new File(NativeViewUtils.getDowmloadFilePath(getContext()), NativeViewUtils.getFileName(click_on.image_url, click_on.image_objid));
            if(file.exists()){
                clickOnLoaded = true;
                clickOnImageView.setImage(file);
            }
        }
        if(clickOnLoaded){
            clickOnImageView.setVisibility(View.VISIBLE);
            defaultImageView.setVisibility(View.GONE);
            clickEndedImageView.setVisibility(View.GONE);
        }else{
            defaultImageView.setVisibility(View.VISIBLE);
            clickOnImageView.setVisibility(View.GONE);
            clickEndedImageView.setVisibility(View.GONE);
        }

    }

    /**
     * 取消触发，恢复默认状态<br>
     */
    public void triggerCancal(){
        // Called on ACTION_CANCEL so that an interrupted gesture returns to the default image
        // instead of leaving the pressed or released image showing.
        defaultImageView.setVisibility(View.VISIBLE);
        clickOnImageView.setVisibility(View.GONE);
        clickEndedImageView.setVisibility(View.GONE);
    }

    /**
     * 设置触发结束<br>
     */
    public void triggerEnd(){
        // Mirrors trigger for the released image. Once shown, the released layer stays visible
        // after the finger lifts, until the next press, a cancel or triggerDefault switches
        // layers.
        if(click_ended == null || NativeViewUtils.isNullOrEmptyString(click_ended.image_url)){
            defaultImageView.setVisibility(View.VISIBLE);
            clickOnImageView.setVisibility(View.GONE);
            clickEndedImageView.setVisibility(View.GONE);
            return;
        }
        if(clickEndLoaded == false){
            File file = new File(NativeViewUtils.getDowmloadFilePath(getContext()), NativeViewUtils.getFileName(click_ended.image_url, click_ended.image_objid));
            if(file.exists()){
                clickEndLoaded = true;
                clickEndedImageView.setImage(file);
            }
        }
        if (clickEndLoaded) {
            clickEndedImageView.setVisibility(View.VISIBLE);
            clickOnImageView.setVisibility(View.GONE);
            defaultImageView.setVisibility(View.GONE);
        } else {
            defaultImageView.setVisibility(View.VISIBLE);
            clickOnImageView.setVisibility(View.GONE);
            clickEndedImageView.setVisibility(View.GONE);
        }
    }

}
