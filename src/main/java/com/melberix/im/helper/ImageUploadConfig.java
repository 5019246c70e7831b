/*
 * Process-wide holder that forwards image uploads to one host-supplied ImageUploader; uploadImage
 * throws RuntimeException until bindUploader has been called, and results reach the caller only
 * through UploadCallback.onResult.
 */
package com.melberix.im.helper;

import java.io.File;

public class ImageUploadConfig {
    private static ImageUploadConfig instance;
    private ImageUploader uploader;

    private ImageUploadConfig() {

    }

    public static ImageUploadConfig get() {
        if (instance == null) {
            instance = new ImageUploadConfig();
        }
        return instance;
    }

    public void bindUploader(ImageUploader imageUploader) {
        this.uploader = imageUploader;
    }

    public void uploadImage(int originType, File file, UploadCallback callback) {
        if (this.uploader == null) {
            throw new RuntimeException("IMMessageUploadConfig.get().bindImageLoader设置图片加载器");
        }
        // originType, file and callback are passed through untouched, so how originType is read is
        // up to the uploader.
        uploader.upload(originType, file, callback);
    }

    public interface ImageUploader {
        void upload(int originType, File file, UploadCallback callback);
    }

    public interface UploadCallback {
        void onResult(boolean success, String url, String error);
    }
}
