/*
 * Shows an editable-text style option made of three stacked layers: a base-colour background, an
 * optional downloaded "click_default" image and a centred text label. The image comes from a file
 * already in the download directory, so it may be missing when init() runs. load records whether
 * it was found. A caller can poll isLoadFinish() and call reload() to try again. getText and
 * setText read and replace the label's current text.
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
import com.renvatro.nativeivview.widget.ComponentImageView;

import java.io.File;

public class TextareaOptionView extends OptionView {
    private ComponentImageView defaultImageView;
    private ImageView bgImage;
    /**
     * No initializer, so the value init() stores during the superclass constructor is kept.
     */
    private boolean load;
    /**
     * Image status taken from eventOption.custom; stays null when the option has no custom block,
     * which counts as loaded.
     */
    private VideoProtocolInfo.EventOptionStatus click_default;
    private VideoProtocolInfo.EventOptionStyle eventOptionStyle;

    /**
     * Returns "" when init() stopped early and no TextView exists.
     */
    public String getText(){
        if (textView != null)
        return textView.getText().toString();
        return "";
    }

    public void setText(String text) {
        if (textView != null)
            textView.setText(text);
    }

    private TextView textView;

    public TextareaOptionView(@NonNull Context context, int result, VideoProtocolInfo.EventComponent eventComponent, VideoProtocolInfo.EventOption eventOption, Listener listener) {
        super(context, result, eventComponent, eventOption, listener);
    }

    public TextareaOptionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TextareaOptionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Retries only the default image. Background and text were set once in init() and are not
     * redone.
     */
    public boolean reload() {
        load = loadDefauleImage(defaultImageView);
        return load;
    }


    public boolean isLoadFinish() {
        return load;
    }


    private void loadBgImage(ImageView bgImage) {
        if (eventOptionStyle == null)
            return;
        bgImage.setColorFilter(getColorFiltter(eventOptionStyle));
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(NativeViewUtils.transformColor(eventOptionStyle.base_color)));
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        colorDrawable.draw(new Canvas(bitmap));
        bgImage.setImageDrawable(colorDrawable);

    }


    /**
     * True when there is nothing to show (no status or an empty image_url) or the image was
     * applied. False only when the expected file is not in the download directory yet.
     */
    private boolean loadDefauleImage(ComponentImageView imageView) {

        if (click_default == null)
            return true;
        String imageUrl = click_default.image_url;
        if (NativeViewUtils.isNullOrEmptyString(imageUrl)) {
            return true;
        }
        // The file name is built from the image URL and image_objid, so the same pair always maps
        // to the same local file.
        File imageFile = new File(NativeViewUtils.getDowmloadFilePath(getContext()), NativeViewUtils.getFileName(imageUrl, click_default.image_objid));
        if (!imageFile.exists()) {
            return false;
        }

        imageView.setImage(imageFile);
        // A null eventOptionStyle is fine here: getColorFiltter then returns an identity filter.
        imageView.setColorFilter(getColorFiltter(eventOptionStyle));
        return true;
    }

    private void loadText(TextView textView) {
        if (eventOptionStyle == null) {
            return;
        }

        textView.getPaint().setColorFilter(getColorFiltter(eventOptionStyle));
        textView.setGravity(Gravity.CENTER);
        // Unlike TextOptionView, an empty text is still applied and styled here.
        textView.setText(eventOptionStyle.text);
        textView.setTextColor(Color.parseColor(NativeViewUtils.transformColor(eventOptionStyle.color)));

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, eventOption.getTextSize());
        if ("vertical-lr".equals(eventOptionStyle.writing_mode)) {
            textView.setEms(1);
        } else {
            textView.setMaxLines(1);
        }
    }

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

        // Must run before loadDefauleImage below, which reads click_default.
        if (eventOption.custom != null) {
            click_default = eventOption.custom.click_default;
        }

        bgImage = new ImageView(getContext());
        addView(bgImage, -1, -1);
        loadBgImage(bgImage);


        // Layer order sets drawing order: background at the bottom, default image above it, text
        // on top.
        defaultImageView = new ComponentImageView(getContext());
        addView(defaultImageView, -1, -1);
        load = loadDefauleImage(defaultImageView);


        textView = new TextView(getContext());
        LayoutParams layoutParams = new LayoutParams(-2, -2);
        layoutParams.gravity = Gravity.CENTER;
        addView(textView, layoutParams);
        loadText(textView);
    }

}
