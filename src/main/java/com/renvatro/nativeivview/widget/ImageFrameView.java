/*
 * Shows one image at a time from a directory of frame files, chosen by a time position, so a
 * sequence of PNG, JPG or SVG files plays as an animation. loadFrame fills the shared frame list
 * and resets the shown index, and seek maps a time to a frame index and calls showImage only when
 * the index changes. The delay and end-frame mode must be set before seek is called, because seek
 * divides by the delay and reads the mode on every call.
 */
package com.renvatro.nativeivview.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.ColorFilter;
import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.caverock.androidsvg.SVG;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageFrameView extends AppCompatImageView implements IFrameView {

    private String TAG = getClass().getSimpleName();

    public ImageFrameView(Context context) {
        this(context, null);
    }

    public ImageFrameView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageFrameView(Context context, @Nullable AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Length of time each frame stays shown, in the same unit as the value passed to seek.
     */
    private long frame_delay;
    private boolean stay_end_frame;
    /**
     * Index of the frame now on screen; -1 means none, so the next seek always draws.
     */
    private int currentShowIndex = -1;
    private List<String> frameImages = new ArrayList<>();
    private String path;

    private void showImage(int showIndex) {
        // Frame paths come from loadFrame, which only keeps names containing a dot, so lastIndexOf
        // cannot return -1 here.
        String pathName = frameImages.get(showIndex);
        String extName = pathName.substring(pathName.lastIndexOf("."));
        if (extName.contains("svg")) {
            setScaleType(ImageView.ScaleType.FIT_CENTER);
            // SVG frames are parsed with AndroidSVG, rendered to a Picture and fitted with their
            // aspect kept. A bad file only prints a stack trace and leaves the previous image
            // showing.
            try (FileInputStream in = new FileInputStream(frameImages.get(showIndex))) {
                SVG svg = SVG.getFromInputStream(in);
                Picture picture = svg.renderToPicture();
                PictureDrawable pictureDrawable = new PictureDrawable(picture);
                setImageDrawable(pictureDrawable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Raster frames are stretched to fill the whole view.
            setScaleType(ImageView.ScaleType.FIT_XY);
            setImageBitmap(BitmapFactory.decodeFile(frameImages.get(showIndex)));
        }
    }

    @Override
    public String getPath() {
        return this.path;
    }

    @Override
    public void loadFrame(File frameDir) {
        List<String> frames = new ArrayList<>();
        File[] frameFiles = frameDir.listFiles();
        // Frames keep the order listFiles returns, which is not sorted. Subdirectories are
        // skipped.
        for (File frameFile : frameFiles) {
            if (!frameFile.isDirectory()) {
                String path = frameFile.getAbsolutePath();
                String extName = path.lastIndexOf(".") < 0 ? "" : path.substring(path.lastIndexOf("."));
                // The check uses contains, so ".png", ".jpg" and ".svg" pass, and so does any
                // longer extension holding those letters.
                if (extName.contains("png") || extName.contains("jpg") || extName.contains("svg")) {
                    frames.add(path);
                }
            }
        }
        // If nothing matched, the old frames stay loaded. Otherwise they are replaced and the
        // index reset, so the next seek redraws even when it lands on the same index.
        if (!frames.isEmpty()) {
            frameImages.clear();
            frameImages.addAll(frames);
            currentShowIndex = -1;
        }
    }

    @Override
    public void seek(long second) {
        if (frameImages.isEmpty()) return;
        // Both values are cut to int before dividing. Example: a position of 2500 with a delay of
        // 500 gives index 5.
        int showIndex = (int) second / (int) frame_delay;
        Log.d(TAG, "showIndex=" + showIndex);
        // Past the last frame: with 4 frames, index 5 becomes 3 when stay_end_frame is set, or 5 %
        // 4 = 1 when it is not, which loops the sequence.
        if (showIndex > frameImages.size() - 1) {
            if (stay_end_frame) {
                showIndex = frameImages.size() - 1;
            } else {
                showIndex = showIndex % frameImages.size();
            }
        }
        if (showIndex != currentShowIndex) {
            currentShowIndex = showIndex;
            showImage(showIndex);
        }
    }

    @Override
    public void setFrameColorFilter(ColorFilter colorFilter) {
        setColorFilter(colorFilter);
    }

    @Override
    public void setFrameDelay(long delay) {
        this.frame_delay = delay;
    }

    @Override
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public void setStayEndFrame(boolean stay) {
        this.stay_end_frame = stay;
    }
}
