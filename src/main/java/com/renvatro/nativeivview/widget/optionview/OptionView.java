/*
 * Builds the shared base for option widgets: FrameLayout subclasses that draw one option from an
 * event component's protocol data. Every constructor ends by calling the subclass's init(), so
 * init() runs before the subclass's own constructor body and field initializers. Subclasses read
 * eventComponent, eventOption and listener in init(), and getColorFiltter turns an option style's
 * filter strings into a ColorFilter for their images and text. reload() and isLoadFinish() let a
 * caller retry loading and ask whether it has finished.
 */
package com.renvatro.nativeivview.widget.optionview;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvatro.nativeivview.model.FormComponentSubmitInfo;
import com.renvatro.nativeivview.model.VideoProtocolInfo;

public abstract class OptionView extends FrameLayout {

    /**
     * Built from the runtime class, so each subclass gets its own simple name here.
     */
    protected String TAG = getClass().getSimpleName();

    protected VideoProtocolInfo.EventComponent eventComponent;
    protected VideoProtocolInfo.EventOption eventOption;
    protected int result;
    protected Listener listener;

    protected OnCustomViewListener mCustomViewListener;

    public abstract void init();

    public abstract boolean reload();

    public abstract boolean isLoadFinish();

    /**
     * The four fields are stored before init() is called, so init() can read them.
     */
    public OptionView(@NonNull Context context, int result, VideoProtocolInfo.EventComponent eventComponent, VideoProtocolInfo.EventOption eventOption, Listener listener) {
        super(context);
        this.eventComponent = eventComponent;
        this.eventOption = eventOption;
        this.result = result;
        this.listener = listener;
        // The subclass's field initializers have not run yet at this point, so values that init()
        // stores in fields with initializers would be overwritten afterwards.
        init();
    }

    public void setOnCustomViewListener(OnCustomViewListener listener) {
        mCustomViewListener = listener;
    }

    /**
     * Builds a matrix that applies saturation first and contrast second, each read from a
     * percentage string; a step whose value is missing or unparsable is skipped, and with both
     * skipped the result is an identity filter.
     */
    protected ColorFilter getColorFiltter(VideoProtocolInfo.EventOptionStyle eventOptionStyle) {

        VideoProtocolInfo.EventOptionFilter filter = eventOptionStyle == null ? null : eventOptionStyle.filter;
        ColorMatrix target = new ColorMatrix();
        try {
            // "50%" gives 0.5 (half saturation). A null style, filter or saturate string throws
            // inside the try and is swallowed, leaving target unchanged.
            float saturate = Float.parseFloat(filter.saturate.replace("%", "").trim()) / 100;
            ColorMatrix saturationMatrix = new ColorMatrix();
            saturationMatrix.setSaturation(saturate);
            target.postConcat(saturationMatrix);
        } catch (Exception e) {
        }

        try {
            // Subtracting 1 here and adding it back below nets contrast = value/100. For "120%":
            // contrast 1.2, m = 0.5 - 0.6 = -0.1, so each colour channel becomes 1.2*c - 25.5,
            // which stretches values around mid-grey 127.5; the alpha row stays identity.
            float contrast = Float.parseFloat(filter.contrast.replace("%", "").trim()) / 100 - 1;
            ColorMatrix contrastMatrix = new ColorMatrix();
            contrast += 1;
            float m = 0.5f - 0.5f * (contrast);
            contrastMatrix.set(new float[]{
                    contrast, 0, 0, 0, 255 * m
                    , 0, contrast, 0, 0, 255 * m
                    , 0, 0, contrast, 0, 255 * m
                    , 0, 0, 0, 1, 0
            });
            target.postConcat(contrastMatrix);
        } catch (Exception e) {
        }
        return new ColorMatrixColorFilter(target);
    }

    /**
     * Touch callbacks, each passed the MotionEvent that triggered it.
     */
    public interface Listener {

        void onTrigger(MotionEvent event);

        void onTriggerMove(MotionEvent event);

        void onTriggerAfter(MotionEvent event);

        void onTriggerCancel(MotionEvent event);
    }

    public interface OnCustomViewListener {

        void onFormComponentSubmitViewClick(FormComponentSubmitInfo info);

        void onFormComponentCloseViewClick();

        void onEndedComponentReplayViewClick();
    }


    /**
     * Layout-inflation path: the four protocol fields stay null, so init() must cope with null
     * eventOption and eventComponent.
     */
    public OptionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OptionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
