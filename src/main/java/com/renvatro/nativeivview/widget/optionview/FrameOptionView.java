/*
 * Shows a frame animation card. init applies rotation and opacity from the layout style, adds a
 * tinted background view, and then picks a frame view by the media type of the component's
 * downloaded file: an ImageFrameView over the unzipped name for zip, or a GifFrameView over the
 * file itself for gif. loadFrameView configures and loads that view only if its path exists, and
 * the result is kept in load for isLoadFinish; reload tries again. setProgress drives the
 * animation from playback time, offset by the component's start time.
 */
package com.renvatro.nativeivview.widget.optionview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.resourcesloader.MediaTypeLoader;
import com.renvatro.nativeivview.utils.NativeViewUtils;
import com.renvatro.nativeivview.widget.GifFrameView;
import com.renvatro.nativeivview.widget.IFrameView;
import com.renvatro.nativeivview.widget.ImageFrameView;

import java.io.File;

/**
 * 帧适配组件布局样式卡片
 */
public class FrameOptionView extends OptionView {
    private ImageView bgImage;
    /**
     * Result of the last loadFrameView call. It stays false when init returns early or when the
     * media type is neither zip nor gif.
     */
    private boolean load;

    private IFrameView frameView;
    /**
     * Layout style saved in init, so loadBgImage and loadFrameView can use it afterwards.
     */
    private VideoProtocolInfo.EventOptionStyle eventOptionStyle;

    public FrameOptionView(@NonNull Context context, int index, VideoProtocolInfo.EventComponent eventComponent, VideoProtocolInfo.EventOption eventOption, OptionView.Listener mViewListener) {
        super(context, index, eventComponent, eventOption, mViewListener);
    }

    public FrameOptionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameOptionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the style's color filter and a solid ColorDrawable of the converted base color; without
     * a style the view is left blank.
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
     * Returns false only when image_url is set but there is no frame view or the file at the
     * view's path is missing. Filter,
     * delay and end-frame are set before loadFrame.
     */
    private boolean loadFrameView(IFrameView imageView) {
        if (eventComponent != null && !NativeViewUtils.isNullOrEmptyString(eventComponent.image_url)) {
            if (imageView == null) {
                return false;
            }
            File file = new File(imageView.getPath());
            if (!file.exists()) {
                return false;
            }

            imageView.setFrameColorFilter(getColorFiltter(eventOptionStyle));
            // frame_delay is multiplied by 1000 and cast to long, so 0.04 becomes 40.
            imageView.setFrameDelay((long) (eventComponent.frame_delay * 1000.0F));
            imageView.setStayEndFrame(eventComponent.stay_end_frame);
            imageView.loadFrame(file);
        }
        return true;
    }

    @Override
    public void init() {
        // Without a component or option, nothing is added to the card and load stays false.
        if (eventComponent == null)
            return;
        if (eventOption == null)
            return;

        eventOptionStyle = eventOption.layout_style;
        if (eventOptionStyle != null) {
            setRotation(eventOptionStyle.rotate);
            if (eventOptionStyle.filter != null) {
                // Opacity is divided by 100, so 80 gives an alpha of 0.8.
                setAlpha(eventOptionStyle.filter.opacity / 100.0F);
            }
        }

        // The background is added first, so the frame view added later is drawn over it.
        bgImage = new ImageView(getContext());
        addView(bgImage, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadBgImage(bgImage);

        String content = eventComponent.image_url;
        String id = eventComponent.image_objid;
        // The media type is looked up by the file name built from the URL and object id. The zip
        // case then points at the unzipped name instead of the archive, while gif uses that file
        // directly.
        String mediaType = MediaTypeLoader.getInstance(getContext()).getMediaType(NativeViewUtils.getFileName(content, id));
        File file = null;
        if (mediaType.contains("zip")) {
            frameView = new ImageFrameView(getContext());
            file = new File(NativeViewUtils.getDowmloadFilePath(getContext()), NativeViewUtils.getUnZipFileName(content, id));
        } else if (mediaType.contains("gif")) {
            frameView = new GifFrameView(getContext());
            file = new File(NativeViewUtils.getDowmloadFilePath(getContext()), NativeViewUtils.getFileName(content, id));
        }
        // For any other media type no frame view is created, frameView stays null and nothing is
        // added.
        if (frameView != null && file != null) {
            frameView.setPath(file.getAbsolutePath());
            addView((View) frameView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            load = loadFrameView(frameView);
        }
    }

    @Override
    public boolean isLoadFinish() {
        return load;
    }

    @Override
    public boolean reload() {
        load = loadFrameView(frameView);
        return load;
    }

    /**
     * Seeks relative to the component's start: with progress 12500 and start_time 10.0, the view
     * seeks to 2500. Nothing happens until init has created a frame view.
     */
    public void setProgress(long progress) {
        if (eventComponent != null && frameView != null) {
            frameView.seek(progress - (long) (eventComponent.start_time * 1000.0F));
        }
    }
}
