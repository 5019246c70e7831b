/*
 * Shows a single-image card. init sets up an optional endless blink animation, rotation and
 * opacity from the layout style, a tinted background view, and a ComponentImageView for the
 * component's downloaded image. The image is read from the download directory by URL and object
 * id; if the file is not there yet, the load result is false. isLoadFinish repeats the load on
 * each call and stores the result, while reload only returns the stored result.
 */
package com.renvatro.nativeivview.widget.optionview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.utils.NativeViewUtils;
import com.renvatro.nativeivview.widget.ComponentImageView;

import java.io.File;

/**
 * 点跳组件布局样式卡片
 */
public class ImageOptionView extends OptionView {

    /**
     * Last result of loadDefauleImage; set in init and again on every isLoadFinish call.
     */
    private boolean load;

    private VideoProtocolInfo.EventOptionStyle eventOptionStyle;
    private ImageView bgImage;

    private ComponentImageView defaultImageView;

    public ImageOptionView(@NonNull Context context, int index, VideoProtocolInfo.EventComponent eventComponent, VideoProtocolInfo.EventOption eventOption, OptionView.Listener mViewListener) {
        super(context, index, eventComponent, eventOption, mViewListener);
    }

    public ImageOptionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageOptionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the style's color filter and a solid ColorDrawable of the converted base color; without
     * a style nothing is set.
     */
    private void loadBgImage(ImageView bgImageView) {
        if (eventOptionStyle != null) {
            bgImageView.setColorFilter(getColorFiltter(eventOptionStyle));

            ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(NativeViewUtils.transformColor(eventOptionStyle.base_color)));
            Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            colorDrawable.draw(canvas);
            bgImageView.setImageDrawable(colorDrawable);
        }
    }

    /**
     * Returns true when there is no component or no URL, or when the file exists and was set on
     * the view. Returns false only when the file is not yet in the download directory, and leaves
     * the view as it was.
     */
    private boolean loadDefauleImage(ComponentImageView defaultImageView) {
        if (eventComponent != null) {
            String url = eventComponent.image_url;
            if (!NativeViewUtils.isNullOrEmptyString(url)) {
                File file = new File(NativeViewUtils.getDowmloadFilePath(getContext()), NativeViewUtils.getFileName(url,
                        eventComponent.image_objid));
                if (!file.exists()) {
                    return false;
                }

                defaultImageView.setImage(file);
                defaultImageView.setColorFilter(getColorFiltter(eventOptionStyle));
            }
        }
        return true;
    }

    @Override
    public void init() {
        if (eventOption == null)
            return;

        eventOptionStyle = eventOption.layout_style;

        // With blink on, the card fades from 0.1 to full alpha over 1000 ms, then restarts from
        // 0.1, repeating without end.
        if (eventOption.blink) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1f);
            alphaAnimation.setDuration(1000);
            alphaAnimation.setRepeatCount(Animation.INFINITE);
            alphaAnimation.setRepeatMode(Animation.RESTART);

            setAnimation(alphaAnimation);
            alphaAnimation.start();
        }

        if (eventOptionStyle != null) {
            setRotation(eventOptionStyle.rotate);
            if (eventOptionStyle.filter != null) {
                // Opacity is divided by 100, so 50 gives an alpha of 0.5.
                setAlpha(eventOptionStyle.filter.opacity / 100.0F);
            }
        }

        bgImage = new ImageView(getContext());
        addView(bgImage, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadBgImage(bgImage);

        // Added after the background view, so the image is drawn over the base color.
        defaultImageView = new ComponentImageView(getContext());
        addView(defaultImageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        load = loadDefauleImage(defaultImageView);
    }

    @Override
    public boolean isLoadFinish() {
        load = loadDefauleImage(defaultImageView);
        return load;
    }

    @Override
    public boolean reload() {
        return load;
    }
}
