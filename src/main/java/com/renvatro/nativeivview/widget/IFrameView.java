package com.renvatro.nativeivview.widget;

import android.graphics.ColorFilter;

import java.io.File;

/**
 * A view that shows one frame of a frame animation (a gif, or a folder of images) for a playback
 * position.
 */
public interface IFrameView {
    String getPath();

    void setPath(String path);

    void loadFrame(File file);

    void seek(long position);

    void setFrameColorFilter(ColorFilter colorFilter);

    void setFrameDelay(long frameDelay);

    void setStayEndFrame(boolean stayEndFrame);
}
