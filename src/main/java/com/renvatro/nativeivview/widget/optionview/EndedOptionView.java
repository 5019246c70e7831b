/*
 * Builds the end-of-video card. init inflates a fixed layout, tints a background view with the
 * option's base color, and then shows five images (background, ended, replay, share, close) from
 * files already in the download directory. Each image keeps its own URL, object id and loaded
 * flag, so reload retries only the images whose file was missing, and isLoadFinish is true only
 * when all five succeeded. A tap on close hides the card, and a tap on replay goes to the shared
 * listener. init must run before reload or isLoadFinish, because it fills the view fields and the
 * source strings they read.
 */
package com.renvatro.nativeivview.widget.optionview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvatro.ivview.R;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.utils.NativeViewUtils;
import com.renvatro.nativeivview.widget.ComponentImageView;

import java.io.File;

/**
 * 结束组件布局卡片
 */
public class EndedOptionView extends OptionView implements View.OnClickListener {
    /**
     * Plain image view that only carries the solid base color from the layout style; the five
     * image views below show the downloaded files.
     */
    private ImageView bgColorImage;
    private ComponentImageView bgImageView;
    private ComponentImageView endImageView;
    private ComponentImageView replayImageView;
    private ComponentImageView shareImageView;
    private ComponentImageView closeImageView;

    /**
     * URLs copied from the component's card info in init. They stay null when card_info is null,
     * and loadImage treats a null URL as nothing to load.
     */
    private String bgImageUrl, endImageUrl, replayImageUrl, shareImageUrl, closeImageUrl;
    /**
     * Object ids paired with the URLs above; NativeViewUtils.getFileName combines each URL and id
     * pair into the local file name.
     */
    private String bgImageUrlObjid, endImageUrlObjid, replayImageUrlObjid, shareImageUrlObjid, closeImageUrlObjid;
    /**
     * Result of the last loadImage call for each image. Once a flag is true, reload does not
     * recompute it.
     */
    private boolean bgImageLoad, endImageLoad, replayImageLoad, shareImageLoad, closeImageLoad;

    public EndedOptionView(@NonNull Context context, int index, VideoProtocolInfo.EventComponent eventComponent, VideoProtocolInfo.EventOption eventOption, OptionView.Listener mViewListener) {
        super(context, index, eventComponent, eventOption, mViewListener);
    }

    public EndedOptionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EndedOptionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the style's color filter on the view and shows a ColorDrawable of the style's base
     * color, after converting that color with NativeViewUtils.transformColor. Color.parseColor
     * throws IllegalArgumentException if the converted string is not a color it accepts. Without a
     * layout style the view is left untouched.
     */
    private void loadBgImage(ImageView mBgImageView) {
        VideoProtocolInfo.EventOptionStyle style = eventOption.layout_style;
        if (style != null) {
            mBgImageView.setColorFilter(getColorFiltter(style));

            ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(NativeViewUtils.transformColor(style.base_color)));
            Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            colorDrawable.draw(canvas);
            mBgImageView.setImageDrawable(colorDrawable);
        }
    }

    /**
     * Returns true when there is nothing to load (null or empty URL), or when the file for the URL
     * and object id exists and has been set on the view. Returns false only when the file is not
     * on disk yet, leaving the view unchanged so reload can try again later. The color filter is
     * applied only when a layout style is present.
     */
    private boolean loadImage(ComponentImageView imageView, String url, String objid) {
        if (!NativeViewUtils.isNullOrEmptyString(url)) {
            File file = new File(NativeViewUtils.getDowmloadFilePath(getContext()), NativeViewUtils.getFileName(url,
                    objid));
            if (!file.exists()) {
                return false;
            }

            imageView.setImage(file);
            VideoProtocolInfo.EventOptionStyle style = eventOption.layout_style;
            if (style != null) {
                imageView.setColorFilter(getColorFiltter(style));
            }
        }
        return true;
    }

    @Override
    public void init() {
        // Inflating with this as the root attaches the layout's children directly to the card, so
        // the views found below belong to it.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_ended_component_card_view, this);
        bgColorImage = rootView.findViewById(R.id.component_ended_bg_color_image);
        bgImageView = rootView.findViewById(R.id.component_ended_bg_image);
        endImageView = rootView.findViewById(R.id.component_ended_ended_image);
        replayImageView = rootView.findViewById(R.id.component_ended_replay_image);
        shareImageView = rootView.findViewById(R.id.component_ended_share_image);
        closeImageView = rootView.findViewById(R.id.component_ended_close_image);

        // The background color is applied before the card info is read, so it shows even when
        // card_info is null.
        loadBgImage(bgColorImage);
        VideoProtocolInfo.EventCardInfo cardInfo = eventComponent.card_info;
        if (cardInfo != null) {
            bgImageUrl = cardInfo.background_image;
            endImageUrl = cardInfo.ended_image;
            replayImageUrl = cardInfo.replay_image;
            shareImageUrl = cardInfo.share_image;
            closeImageUrl = cardInfo.close_image;

            bgImageUrlObjid = cardInfo.background_image_objid;
            endImageUrlObjid = cardInfo.ended_image_objid;
            replayImageUrlObjid = cardInfo.replay_image_objid;
            shareImageUrlObjid = cardInfo.share_image_objid;
            closeImageUrlObjid = cardInfo.close_image_objid;
        }

        // Each image is tried once here. A missing file records false instead of failing init, and
        // reload retries it later.
        bgImageLoad = loadImage(bgImageView, bgImageUrl, bgImageUrlObjid);
        endImageLoad = loadImage(endImageView, endImageUrl, endImageUrlObjid);
        replayImageLoad = loadImage(replayImageView, replayImageUrl, replayImageUrlObjid);
        shareImageLoad = loadImage(shareImageView, shareImageUrl, shareImageUrlObjid);
        closeImageLoad = loadImage(closeImageView, closeImageUrl, closeImageUrlObjid);

        // Only close and replay react to taps; the background, ended and share images get no click
        // listener here.
        closeImageView.setOnClickListener(this);
        replayImageView.setOnClickListener(this);
    }

    @Override
    public boolean isLoadFinish() {
        return bgImageLoad && endImageLoad && replayImageLoad && shareImageLoad && closeImageLoad;
    }

    @Override
    public void onClick(View v) {
        // Close only hides the card with GONE, which also takes it out of layout, and does not
        // notify the listener; replay is forwarded to mCustomViewListener.
        if (v == closeImageView) {
            setVisibility(GONE);
        } else if (v == replayImageView) {
            mCustomViewListener.onEndedComponentReplayViewClick();
        }
    }

    @Override
    public boolean reload() {
        if (!bgImageLoad) {
            bgImageLoad = loadImage(bgImageView, bgImageUrl, bgImageUrlObjid);
        }

        if (!endImageLoad) {
            endImageLoad = loadImage(endImageView, endImageUrl, endImageUrlObjid);
        }

        if (!replayImageLoad) {
            replayImageLoad = loadImage(replayImageView, replayImageUrl, replayImageUrlObjid);
        }

        if (!shareImageLoad) {
            shareImageLoad = loadImage(shareImageView, shareImageUrl, shareImageUrlObjid);
        }

        if (!closeImageLoad) {
            closeImageLoad = loadImage(closeImageView, closeImageUrl, closeImageUrlObjid);
        }

        return bgImageLoad && endImageLoad && replayImageLoad && shareImageLoad && closeImageLoad;
    }
}
