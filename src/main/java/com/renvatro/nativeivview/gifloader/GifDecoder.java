package com.renvatro.nativeivview.gifloader;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;

/**
 * Random access to the frames of a gif held in memory, over Glide's gif decoder.
 */
public class GifDecoder {
    private final StandardGifDecoder decoder = new StandardGifDecoder(new StandardGifDecoder.BitmapProvider() {
        @NonNull
        @Override
        public Bitmap obtain(int width, int height, @NonNull Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(@NonNull Bitmap bitmap) {
        }

        @NonNull
        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(@NonNull byte[] bytes) {
        }

        @NonNull
        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(@NonNull int[] array) {
        }
    });

    public int read(byte[] data) {
        return decoder.read(data);
    }

    public int getFrameCount() {
        return decoder.getFrameCount();
    }

    /**
     * Makes index the frame getNextFrame returns; false when index is out of range.
     */
    public boolean setFrameIndex(int index) {
        if (index < 0 || index >= decoder.getFrameCount()) {
            return false;
        }
        decoder.resetFrameIndex();
        for (int i = 0; i <= index; i++) {
            decoder.advance();
        }
        return true;
    }

    public Bitmap getNextFrame() {
        return decoder.getNextFrame();
    }
}
