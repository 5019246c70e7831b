package com.renvatro.nativeivview.widget;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Plays a gif file in a loop.
 */
public class GifView extends AppCompatImageView {

    public GifView(Context context) {
        super(context);
    }

    public void setGifPath(String path) {
        Glide.with(getContext()).asGif().load(new File(path)).into(this);
    }
}
