/*
 * Shows a bar that fills left to right over an event component's time window. init() converts the
 * component's start and end times to milliseconds and adds a grey rounded background. The first
 * setProgress call lazily adds a second rounded image in the option's base colour. Each later call
 * with a new time resizes that image's width to the elapsed fraction of the view's width. The view
 * has nothing to download, so reload() and isLoadFinish() always return true.
 */
package com.renvatro.nativeivview.widget.optionview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvatro.ivview.R;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.utils.NativeViewUtils;
import com.renvatro.nativeivview.widget.RoundAngleImageView;

public class ProgressOptionView extends OptionView {


    private RoundAngleImageView bgImage;
    private RoundAngleImageView progressImage;
    private VideoProtocolInfo.EventOptionStyle eventOptionStyle;
    private int gravity;
    /**
     * startTime and endTime are in milliseconds (seconds from the component times 1000).
     */
    private float startTime;
    private float endTime;
    /**
     * Last time value applied by setProgress; used only to skip repeated calls with the same time.
     */
    private float duration;
    /**
     * Values for gravity: CENTER centres the fill image; any other value leaves FrameLayout's
     * default top-left placement.
     */
    public static final int LEFT = 0;
    public static final int CENTER = 1;

    public ProgressOptionView(@NonNull Context context, int gravity, int result, VideoProtocolInfo.EventComponent eventComponent, VideoProtocolInfo.EventOption eventOption, Listener listener) {
        super(context, result, eventComponent, eventOption, listener);
        // Assigned after init() has already run; only setProgress reads gravity, so the order is
        // harmless.
        this.gravity = gravity;
    }

    public ProgressOptionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressOptionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean reload() {
        return true;
    }

    public boolean isLoadFinish() {
        return true;
    }

    /**
     * The track uses a fixed grey with the style's colour filter and the rounded shape resource as
     * its background; nothing is drawn when the style is absent.
     */
    private void loadBgImage(ImageView bgImage) {
        if (eventOptionStyle == null)
            return;

        bgImage.setColorFilter(getColorFiltter(eventOptionStyle));
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#9CA2A7"));
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        colorDrawable.draw(new Canvas(bitmap));
        bgImage.setImageDrawable(colorDrawable);
        bgImage.setBackgroundResource(R.drawable.shape_progress_radius);
    }

    /**
     * The fill uses the style's base_color, converted by NativeViewUtils.transformColor into a
     * string Color.parseColor accepts.
     */
    private void loadProgressImage(ImageView textView) {
        if (eventOptionStyle == null)
            return;
        textView.setColorFilter(getColorFiltter(eventOptionStyle));
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(NativeViewUtils.transformColor(eventOptionStyle.base_color)));
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        colorDrawable.draw(new Canvas(bitmap));
        textView.setImageDrawable(colorDrawable);
        textView.setBackgroundResource(R.drawable.shape_progress_radius);
    }

    @Override
    public void init() {
        if (eventComponent == null) {
            return;
        }
        if (eventOption == null) {
            return;

        }
        // Component times are multiplied by 1000, e.g. start_time 2 becomes 2000, matching the
        // millisecond time passed to setProgress.
        startTime = eventComponent.start_time * 1000;
        endTime = eventComponent.end_time * 1000;

        eventOptionStyle = eventOption.layout_style;

        // Blinking fades from 10% to full opacity over one second and restarts without end.
        if (eventOption.blink) {
            AlphaAnimation alpha = new AlphaAnimation(0.1f, 1.0f);
            alpha.setDuration(1000);
            alpha.setRepeatCount(-1);
            alpha.setRepeatMode(Animation.RESTART);
            setAnimation(alpha);
            alpha.start();
        }

        if (eventOptionStyle != null) {
            setRotation((float) eventOptionStyle.rotate);
            if (eventOptionStyle.filter != null) {
                // Opacity is a percentage: 80 becomes alpha 0.8.
                setAlpha(eventOptionStyle.filter.opacity / 100.0f);
            }
        }

        bgImage = new RoundAngleImageView(getContext());
        // -1 is MATCH_PARENT, so the track fills the whole view.
        addView(bgImage, -1, -1);
        loadBgImage(bgImage);

    }

    /**
     * Fill width = (time - startTime) * viewWidth / (endTime - startTime). With start 2000, end
     * 12000, time 7000 and width 300, the width is 5000 * 300 / 10000 = 150 px.
     */
    public void setProgress(float time) {
        if (progressImage == null) {
            progressImage = new RoundAngleImageView(getContext());
            // Wrap-content width and match-parent height; the width is replaced below once the
            // view has been measured.
            LayoutParams layoutParams = new LayoutParams(-2, -1);
            if (gravity == CENTER) {
                layoutParams.gravity = Gravity.CENTER;
            }
            addView(progressImage, layoutParams);
            loadProgressImage(progressImage);

        }

        if (duration != time) {
            // Before layout the width is 0. duration is then left unchanged, so the same time is
            // applied again on the next call.
            if (getWidth() != 0) {
                duration = time;
                float progressTime = time - startTime;
                float durationTime = endTime - startTime;
                float w = progressTime * getWidth() / durationTime;
                LayoutParams layoutParams = (LayoutParams) progressImage.getLayoutParams();
                layoutParams.width = (int) w;
                progressImage.setLayoutParams(layoutParams);

            }
        }


    }


}
