/*
 * Shows a single text label over a coloured background for an event option. init() reads the
 * option's layout style, applies rotation, opacity and an optional endless blink to the whole
 * view, then stacks a full-size colour image and a centred TextView. Both layers get the style's
 * colour filter. No content is loaded asynchronously, so reload() and isLoadFinish() always return
 * true.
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
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.utils.NativeViewUtils;

public class TextOptionView extends OptionView {
    private ImageView bgImage;
    private VideoProtocolInfo.EventOptionStyle eventOptionStyle;
    private TextView textView;

    public TextOptionView(@NonNull Context context, int result, VideoProtocolInfo.EventComponent eventComponent, VideoProtocolInfo.EventOption eventOption, Listener listener) {
        super(context, result, eventComponent, eventOption, listener);
    }

    public TextOptionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TextOptionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public boolean reload() {
        return true;
    }


    public boolean isLoadFinish() {
        return true;
    }


    /**
     * Fills the background with the style's base_color, tinted by the same filter used for the
     * text; without a style the image stays empty.
     */
    private void loadBgImage(ImageView bgImage) {
        if (eventOptionStyle == null)
            return;
        bgImage.setColorFilter(getColorFiltter(eventOptionStyle));
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(NativeViewUtils.transformColor(eventOptionStyle.base_color)));
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        colorDrawable.draw(new Canvas(bitmap));
        bgImage.setImageDrawable(colorDrawable);

    }

    private void loadText(TextView textView) {
        if (eventOptionStyle == null) {
            return;
        }

        // An empty or missing text leaves the TextView blank and unstyled.
        if (NativeViewUtils.isNullOrEmptyString(eventOptionStyle.text)) {
            return;
        }

        // The filter goes on the text paint because TextView has no setColorFilter of its own.
        textView.getPaint().setColorFilter(getColorFiltter(eventOptionStyle));
        textView.setGravity(Gravity.CENTER);
        textView.setText(eventOptionStyle.text);
        textView.setTextColor(Color.parseColor(NativeViewUtils.transformColor(eventOptionStyle.color)));

        // The option supplies the size in pixels, so it is not scaled by density again.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,eventOption.getTextSize());
        // "vertical-lr" narrows the view to one em, so the text wraps about one character per
        // line; any other mode forces a single line.
        if ("vertical-lr".equals(eventOptionStyle.writing_mode)) {
            textView.setEms(1);
        } else {
            textView.setMaxLines(1);
        }


    }

    /**
     * Unlike ProgressOptionView, this does not need eventComponent; only a null eventOption stops
     * the build, and no children are added then.
     */
    public void init() {

        if (eventOption == null) {
            return;

        }

        eventOptionStyle = eventOption.layout_style;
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
                setAlpha(eventOptionStyle.filter.opacity / 100.0f);
            }
        }


        // The background is added first so the text, added later, draws above it.
        bgImage = new ImageView(getContext());
        addView(bgImage, -1, -1);
        loadBgImage(bgImage);

        textView = new TextView(getContext());
        // Both -2 are WRAP_CONTENT; the label keeps its text size and is centred in the frame.
        LayoutParams layoutParams = new LayoutParams(-2, -2);
        layoutParams.gravity = Gravity.CENTER;
        addView(textView, layoutParams);
        loadText(textView);

    }


}
