/*
 * Process-wide holder that forwards bitmap and URL previews to one host-supplied ImagePreviewer;
 * both forwarding methods throw RuntimeException until bindLoader has been called, and otherwise
 * pass their arguments through unchanged.
 */
package com.melberix.im.helper;

import android.content.Context;
import android.graphics.Bitmap;

public class ImagePreviewConfig {
    private static ImagePreviewConfig instance;
    private ImagePreviewer loader;

    private ImagePreviewConfig() {

    }

    /**
     * Lazily created on the first call and shared afterwards.
     */
    public static ImagePreviewConfig get() {
        if (instance == null) {
            instance = new ImagePreviewConfig();
        }
        return instance;
    }

    public void bindLoader(ImagePreviewer loader) {
        // Replaces any earlier previewer; binding null makes previews throw again.
        this.loader = loader;
    }

    public void previewBitmap(Context ctx, Bitmap bitmap) {
        if (this.loader == null) {
            throw new RuntimeException("ImagePreviewerConfig.get().bindImageLoader设置图片加载器");
        }
        loader.previewBitmap(ctx, bitmap);
    }

    public void previewUrl(Context ctx, String url) {
        if (this.loader == null) {
            throw new RuntimeException("ImagePreviewerConfig.get().bindImageLoader设置图片加载器");
        }
        loader.previewUrl(ctx, url);
    }

    public interface ImagePreviewer {
        void previewBitmap(Context ctx, Bitmap bitmap);

        void previewUrl(Context ctx, String url);
    }
}
