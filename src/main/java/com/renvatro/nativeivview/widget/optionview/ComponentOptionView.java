/*
 * Builds an option overlay whose image layers depend on result, all above a colour background and
 * under centred text. Result 0 shows a default image with a hidden pressed image that touches
 * toggle; -1 shows only the failure image, and 1 only the ended image. init must run first: it
 * reads the style and the four click states from the event option and creates the views the other
 * methods use. Touches change layers only in state 0 and only for option types other than
 * container and slidetrack, yet every touch is consumed.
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

public class ComponentOptionView extends OptionView {

    private ImageView bgImage;
    private ComponentImageView defaultImageView;
    private ComponentImageView clickOnImageView;
    private ComponentImageView clickEndedImageView;
    private ComponentImageView clickFailedImageView;
    private TextView textView;
    /**
     * Set true for result -1 and 1 once their layer is added, even if its image file is missing.
     * For 0 it follows the default image lookup; any other result leaves it false.
     */
    private boolean load;
    /**
     * Records that the pressed image was bound. While it is false, each press looks for the file
     * again.
     */
    private boolean clickOnLoaded;

    private VideoProtocolInfo.EventOptionStatus click_default;
    private VideoProtocolInfo.EventOptionStatus click_on;
    private VideoProtocolInfo.EventOptionStatus click_ended;
    /**
     * Read only when result is -1, just as the ended status is used only when result is 1.
     */
    private VideoProtocolInfo.EventOptionStatus click_failed;
    private VideoProtocolInfo.EventOptionStyle eventOptionStyle;

    public ComponentOptionView(@NonNull Context context, int result, VideoProtocolInfo.EventComponent eventComponent, VideoProtocolInfo.EventOption eventOption, Listener listener) {
        super(context, result, eventComponent, eventOption, listener);
    }

    public ComponentOptionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ComponentOptionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init() {
        // Returning here leaves every child view null. The touch handler still consumes events but
        // exits before using the views, because eventOption is null.
        if (eventOption == null) {
            return;
        }
        eventOptionStyle = eventOption.layout_style;

        //false 不闪烁  true闪烁
        if (eventOption.blink) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
            alphaAnimation.setDuration(1000);
            alphaAnimation.setRepeatCount(Animation.INFINITE);
            alphaAnimation.setRepeatMode(Animation.RESTART);
            setAnimation(alphaAnimation);
            alphaAnimation.start();
        }

        if (eventOptionStyle != null) {
            //旋转
            setRotation(eventOptionStyle.rotate);
            //透明度
            if (eventOptionStyle.filter != null) {
                // Opacity is a percentage: 75 becomes an alpha of 0.75, applied to the whole
                // option.
                setAlpha(eventOptionStyle.filter.opacity / 100f);
            }
        }

        VideoProtocolInfo.EventOptionCustom custom = eventOption.custom;
        if (custom != null) {
            click_default = custom.click_default;
            click_on = custom.click_on;
            click_ended = custom.click_ended;
            click_failed = custom.click_failed;
        }

        //背景
        addView(bgImage = new ImageView(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Added first so it draws beneath every later image layer and beneath the text.
        loadBgImage(bgImage);


        if (result == 0) {//默认状态
            //添加点击默认的图片
            addView(defaultImageView = new ComponentImageView(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // False when a default image URL is configured but its file is not yet in the download
            // directory; reload retries the lookup.
            load = loadDefauleImage(defaultImageView);
            //添加点击过程中的图片
            addView(clickOnImageView = new ComponentImageView(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            clickOnImageView.setVisibility(View.GONE);
        } else if (result == -1) {


            // The failure state shows a single static layer. load is set true even if
            // loadFailedImage finds no file, so isLoadFinish reports this state as loaded either
            // way.
            addView(clickFailedImageView = new ComponentImageView(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            loadFailedImage(clickFailedImageView);
            load = true;
        } else if (result == 1) {

            // The ended state likewise shows one static layer and counts as loaded whether or not
            // its file exists.
            addView(clickEndedImageView = new ComponentImageView(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            loadEndedImage(clickEndedImageView);
            load = true;
        }

        // Added last so the text draws above whichever image layer is present.
        textView = new TextView(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(textView, layoutParams);
        loadText(textView);
    }

    /**
     * 加载背景图片
     *
     * @param imageView
     */
    private void loadBgImage(ImageView imageView) {
        if (eventOptionStyle != null) {
            imageView.setColorFilter(getColorFiltter(eventOptionStyle));
            ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(NativeViewUtils.transformColor(eventOptionStyle.base_color)));

            //drawable转bitmap
            Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            colorDrawable.draw(canvas);

            imageView.setImageDrawable(colorDrawable);
        }
    }

    /**
     * 加载默认图片
     *
     * @param imageView
     */
    private boolean loadDefauleImage(ComponentImageView imageView) {
        // Returns true when there is no default status or no URL, since nothing needs downloading.
        // Returns false only for a configured URL whose file is missing.
        if (click_default != null) {
            String image_url = click_default.image_url;
            if (!NativeViewUtils.isNullOrEmptyString(image_url)) {
                File file = new File(NativeViewUtils.getDowmloadFilePath(getContext()), NativeViewUtils.getFileName(image_url, click_default.image_objid));
                if (!file.exists()) {
                    return false;
                }
                imageView.setImage(file);
                imageView.setColorFilter(getColorFiltter(eventOptionStyle));
            }
        }
        return true;
    }

    /**
     * 加载结束图片
     *
     * @param imageView
     */
    private void loadEndedImage(ComponentImageView imageView) {
        // Leaves the layer empty when the status, URL or file is missing. Unlike the default image
        // loader, it reports no result.
        if (click_ended != null) {
            String image_url = click_ended.image_url;
            if (!NativeViewUtils.isNullOrEmptyString(image_url)) {
                File file = new File(NativeViewUtils.getDowmloadFilePath(getContext()), NativeViewUtils.getFileName(image_url, click_ended.image_objid));
                if (file.exists()) {
                    imageView.setImage(file);
                    imageView.setColorFilter(getColorFiltter(eventOptionStyle));
                }
            }
        }
    }

    /**
     * 加载失败时候的图片
     *
     * @param imageView
     */
    private void loadFailedImage(ComponentImageView imageView) {
        if (click_failed != null) {
            String image_url = click_failed.image_url;
            if (!NativeViewUtils.isNullOrEmptyString(image_url)) {
                File file = new File(NativeViewUtils.getDowmloadFilePath(getContext()), NativeViewUtils.getFileName(image_url, click_failed.image_objid));
                if (file.exists()) {
                    imageView.setImage(file);
                    imageView.setColorFilter(getColorFiltter(eventOptionStyle));
                }
            }
        }
    }

    /**
     * 加载文本
     *
     * @param textView
     */
    private void loadText(TextView textView) {
        // Requires non-empty text; otherwise the TextView keeps its default styling and shows no
        // content.
        if (eventOptionStyle != null && !NativeViewUtils.isNullOrEmptyString(eventOptionStyle.text)) {
            textView.getPaint().setColorFilter(getColorFiltter(eventOptionStyle));
            textView.setGravity(Gravity.CENTER);
            textView.setText(eventOptionStyle.text);
            textView.setTextColor(Color.parseColor(NativeViewUtils.transformColor(eventOptionStyle.color)));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, eventOption.getTextSize());
            // vertical-lr narrows the view to one em so the characters stack in a column; other
            // modes keep a single line.
            if ("vertical-lr".equals(eventOptionStyle.writing_mode)) {
                textView.setEms(1);
            } else {
                textView.setMaxLines(1);
            }
        }
    }


    @Override
    public boolean isLoadFinish() {
        return load;
    }

    @Override
    public boolean reload() {
        // Only the default-state layer is retried; the ended and failed layers are not reloaded
        // after init.
        load = loadDefauleImage(defaultImageView);
        return load;
    }

    /**
     * Returns true even when the event is ignored, so touches never reach views underneath. Only
     * state 0 changes layers.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //非默认状态不响应触摸
        if(result != 0){
            return true;
        }
        // Container and slidetrack options consume touches without notifying the listener or
        // changing layers.
        if (eventOption == null || "container".equals(eventOption.type) || "slidetrack".equals(eventOption.type)) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    // The view is raised to the top of its parent only when a listener is set, and
                    // before the listener sees the press.
                    bringToFront();
                    listener.onTrigger(event);
                    LogUtils.d(TAG, "onTouchEvent ACTION_DOWN ()");
                }
                trigger();
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onTriggerAfter(event);
                }
                triggerEnd();
                break;
            case MotionEvent.ACTION_MOVE:
                if (listener != null) {
                    listener.onTriggerMove(event);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onTriggerCancel(event);
                }
                // Cancel restores the default layer in the same way as lifting the finger.
                triggerEnd();
                break;
        }
        return true;
    }

    /**
     * 点击事件触发过程<br>
     */
    public void trigger() {
        // Without a pressed image, the default layer simply stays visible.
        if (click_on == null || NativeViewUtils.isNullOrEmptyString(click_on.image_url)) {
            return;
        }
        if (clickOnLoaded == false) {
            File file = new File(NativeViewUtils.getDowmloadFilePath(getContext()), NativeViewUtils.getFileName(click_on.image_url, click_on.image_objid));
            if (file.exists()) {
                clickOnLoaded = true;
                clickOnImageView.setImage(file);
            }
        }
        // If the file is still missing nothing changes, and the next press tries again.
        if (clickOnLoaded) {
            clickOnImageView.setVisibility(View.VISIBLE);
            defaultImageView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置触发结束<br>
     */
    public void triggerEnd() {
        // Returns to the default layer unconditionally, whether or not the pressed image was ever
        // shown.
        clickOnImageView.setVisibility(View.GONE);
        defaultImageView.setVisibility(View.VISIBLE);
    }
}
