package com.renvatro.nativeivview.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads remote images of the interactive-video views.
 */
public class IVViewImageLoad {
    private final Context context;

    private IVViewImageLoad(Context context) {
        this.context = context.getApplicationContext();
    }

    public static IVViewImageLoad instance(Context context) {
        return new IVViewImageLoad(context);
    }

    public void display(ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }
}
