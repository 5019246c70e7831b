/*
 * ImageView that shows one GIF frame chosen from a playback position, rather than animating by
 * itself. loadFrame reads the whole file into memory, hands the bytes to GifDecoder and records
 * the frame count. seek divides the position by frame_delay to pick a frame index, so
 * setFrameDelay must be called before seeking. A redraw happens only when the index changes, which
 * currentShowIndex tracks.
 */
package com.renvatro.nativeivview.widget;

import android.content.Context;
import android.graphics.ColorFilter;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import com.renvatro.nativeivview.gifloader.GifDecoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图像组件View-GIF
 */
public class GifFrameView extends AppCompatImageView implements IFrameView {

    public String path;//文件路径
    public long frame_delay;//显示时间
    public boolean stay_end_frame;//是否结束停留
    private String TAG = getClass().getSimpleName();
    /**
     * -1 means no frame has been shown yet, so the first seek after loadFrame always draws.
     */
    private int currentShowIndex=-1;

    private GifDecoder gifDecoder;
    private int frameCount;

    public GifFrameView(Context context) {
        this(context, null);
    }

    public GifFrameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.FIT_XY);
        gifDecoder = new GifDecoder();
    }


    /**
     * Copies the stream into a byte array in 1024-byte chunks and returns null if a read throws;
     * it leaves closing the stream to the caller's try-with-resources.
     */
    private byte[] readFile(InputStream stream) {
        ByteArrayOutputStream outStream = null;
        byte[] data = null;
        try {
            data = new byte[1024];
            outStream = new ByteArrayOutputStream();
            int count = -1;
            while((count = stream.read(data,0,1024)) != -1)
                outStream.write(data, 0, count);
            data = null;
            data = outStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            data = null;
        }
        return data;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public void loadFrame(File file){
        currentShowIndex=-1;
        // Open or decode failures are only logged; frameCount then keeps its previous value, which
        // is 0 if nothing was ever loaded.
        try (InputStream in = new FileInputStream(file)) {
            byte[] gifByte = readFile(in);
            gifDecoder.read(gifByte);
            frameCount=gifDecoder.getFrameCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void seek(long position) {
        // With no frames loaded, seek does nothing.
        if(frameCount==0){
            return;
        }
        // Example: position 1250 with frame_delay 100 gives index 12.
        int showIndex = (int) position / (int) frame_delay;
        Log.d(TAG, "showIndex="+showIndex);
        // Past the last frame, stay_end_frame holds the last one; otherwise the index wraps, so 12
        // with 10 frames becomes 2.
        if (showIndex > frameCount - 1) {
            if (stay_end_frame) {//停留
                showIndex = frameCount - 1;
            } else {
                showIndex = showIndex % frameCount;
            }
        }

        if (showIndex != currentShowIndex) {
            currentShowIndex = showIndex;
            // The bitmap is replaced only when the decoder accepts the index.
            if (gifDecoder.setFrameIndex(currentShowIndex)) {
                setImageBitmap(gifDecoder.getNextFrame());
            }
        }
    }

    @Override
    public void setFrameColorFilter(ColorFilter colorFilter) {
        setColorFilter(colorFilter);
    }

    @Override
    public void setFrameDelay(long frame_delay) {
        this.frame_delay = frame_delay;
    }

    @Override
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public void setStayEndFrame(boolean stay_end_frame) {
        this.stay_end_frame = stay_end_frame;
    }


}
