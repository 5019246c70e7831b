/*
 * Process-wide holder that forwards image loading, rounded loading, scaled loading and preloading
 * to one ImageLoader supplied by the host app. bindLoader must come first: every forwarding method
 * checks for a bound loader, throws RuntimeException if there is none, and otherwise passes its
 * arguments through unchanged. No loading logic lives here, so handling of null URLs or views is
 * left to the bound loader.
 */
package com.melberix.im.helper;

import android.content.Context;
import android.widget.ImageView;

import com.melberix.im.listener.ExecuteListener;
import com.melberix.im.listener.ToggleListener;

import java.util.List;

public class ImageLoaderConfig {
    /**
     * Created lazily on the first get(); later calls return the same holder and its bound loader.
     */
    private static ImageLoaderConfig instance;
    private ImageLoader loader;

    private ImageLoaderConfig() {

    }

    public static ImageLoaderConfig get() {
        if (instance == null) {
            instance = new ImageLoaderConfig();
        }
        return instance;
    }

    public void bindLoader(ImageLoader loader) {
        // Replaces any earlier loader; binding null makes later calls throw again.
        this.loader = loader;
    }

    public void loadImage(Context ctx, Object url, ImageView imageView) {
        if (this.loader == null) {
            throw new RuntimeException("请先调用ImageLoader.get().bindImageLoader设置图片加载器");
        }
        loader.loadImage(ctx, url, imageView);
    }
    public void loadRounded(String url, float radius, ImageView imageView) {
        if (this.loader == null) {
            throw new RuntimeException("请先调用ImageLoader.get().bindImageLoader设置图片加载器");
        }
        loader.loadRounded(url, radius, imageView);
    }

    public void loadImageWithOptions(Context ctx, Object url, ImageView imageView, ExecuteListener listener) {
        if (this.loader == null) {
            throw new RuntimeException("请先调用ImageLoader.get().bindImageLoader设置图片加载器");
        }
        loader.loadImageWithOptions(ctx, url, imageView, listener);
    }

    public void loadScaled(Context ctx, float scaleRatio, Object url, ImageView imageView, ToggleListener listener) {
        if (this.loader == null) {
            throw new RuntimeException("请先调用ImageLoader.get().bindImageLoader设置图片加载器");
        }
        loader.loadScaled(ctx, scaleRatio, url, imageView, listener);
    }

    public void preload(List<String> urls) {
        if (this.loader == null) {
            throw new RuntimeException("请先调用ImageLoader.get().bindImageLoader设置图片加载器");
        }
        loader.preload(urls);
    }

    /**
     * url is typed Object in loadImage, loadImageWithOptions and loadScaled, but String in
     * loadRounded and preload.
     */
    public interface ImageLoader {
        void loadImage(Context ctx, Object url, ImageView imageView);
        void loadRounded(String url, float radius, ImageView imageView);
        void loadImageWithOptions(Context ctx, Object url, ImageView imageView, ExecuteListener listener);

        void loadScaled(Context ctx, float scaleRatio, Object url, ImageView imageView, ToggleListener listener);

        void preload(List<String> urls);
    }
}
