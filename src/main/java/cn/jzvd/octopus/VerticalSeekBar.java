/*
 * Draws a vertical slider: a bordered track, one color above the thumb, another below it, and a
 * bitmap thumb whose height follows progress (top is maxProgress, bottom is 0). onSizeChanged
 * caches the size and builds the track, onDraw maps progress to the thumb centre, and onTouchEvent
 * maps vertical drags back to progress and notifies listeners. The thumb bitmap is recycled on
 * detach and rebuilt on reattach.
 */
package cn.jzvd.octopus;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import cn.jzvd.R;
import cn.jzvd.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class VerticalSeekBar extends View {
    private static final String TAG = "VerticalSeekBar";
    private int maxProgress = 100;// 总进度，最大进度
    private float progress = 20;// 当前进度
    private int thumbHeight;
    private int thumbWidth;
    private int traceWidth;
    private int progressWidth;
    private int traceColor;
    private int unSelectColor;
    private int selectColor;
    private int width;
    private int height;
    private int centerY;
    private int centerX;
    private boolean isInnerClick;
    private float downX;
    private float downY;
    /**
     * Minimum finger travel in pixels before a move is applied; field initializers run after the
     * super constructor, so getContext() is already set.
     */
    int TouchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
    //position
    private float locationY = 0;
    //listener
    private List<SlideChangeListener> listeners = new ArrayList<>();
    //drawable
    protected Bitmap mThumb;
    //path
    private Paint paint;
    private RectF selF;
    private RectF unselF;
    private RectF rectF;
    private RectF mDestRect;
    private Paint iamgePaint;

    /**
     * Methods have empty bodies so a listener overrides only what it needs; onTouchEvent reports
     * onProgress during drags and onStop on release or cancel.
     */
    public static abstract class SlideChangeListener {
        /**
         * 开始拖动
         */
        protected void onStart(VerticalSeekBar slideView, int progress) {
        }

        /**
         * 正在拖动
         */
        protected void onProgress(VerticalSeekBar slideView, int progress) {
        }

        /**
         * 停止拖动
         */
        protected void onStop(VerticalSeekBar slideView, int progress) {
        }

    }

    public VerticalSeekBar(Context context) {
        this(context, null);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerticalSeekBar, defStyleAttr, 0);
        traceWidth = ScreenUtils.dip2px(getContext(), 2);
        progressWidth = ScreenUtils.dip2px(getContext(), 6);
        unSelectColor = a.getColor(R.styleable.VerticalSeekBar_vs_barbg, 0x1f6547a9);
        traceColor = a.getColor(R.styleable.VerticalSeekBar_vs_traceColor, 0x1a000000);
        selectColor = a.getColor(R.styleable.VerticalSeekBar_vs_progressbg, 0xb3947cd9);
        a.recycle();
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setStrokeCap(Paint.Cap.ROUND);
        iamgePaint = new Paint();
        mThumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon_thumb);
        // createScaledBitmap can hand back the source itself when sizes already match, so the
        // source is recycled only when a distinct 22dp copy came back.
        Bitmap scaledbitmap = Bitmap.createScaledBitmap(mThumb, ScreenUtils.dip2px(getContext(), 22),
                ScreenUtils.dip2px(getContext(), 22), true);
        if (mThumb != scaledbitmap) {
            if (!mThumb.isRecycled()) {
                mThumb.recycle();
            }
            mThumb = scaledbitmap;
        }
        thumbHeight = mThumb.getHeight();
        thumbWidth = mThumb.getWidth();
        // onDraw moves only top and bottom of this rectangle, so the thumb keeps its horizontal
        // span of 0 to thumbWidth.
        mDestRect = new RectF(0, 0, thumbWidth, thumbHeight);
    }

    /**
     * 修正locationY
     */
    private void fixLocationY() {
        // Clamps the thumb centre to [thumbHeight/2, height - thumbHeight/2] so the whole thumb
        // stays inside; the shift halves downward, e.g. 21 gives 10.
        if (locationY <= thumbHeight >> 1) {
            locationY = thumbHeight >> 1;
        } else if (locationY >= height - (thumbHeight >> 1)) {
            locationY = height - (thumbHeight >> 1);
        }
    }


    private boolean isClickthum(MotionEvent event) {
        return mDestRect.contains(event.getX(), event.getY());
    }


    public void addOnSlideChangeListener(SlideChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 获取当前比例值
     */
    public int getProgress() {
        // Progress is a float during drags; this truncates it, e.g. 72.8 reads as 72.
        return (int) progress;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onDetachedFromWindow recycles the thumb, so a reattached view rebuilds it; init also
        // resets the paints and the thumb rectangle.
        if (mThumb == null || mThumb.isRecycled()) {
            init();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mThumb != null) mThumb.recycle();
        super.onDetachedFromWindow();
    }

    /**
     * 设置比例
     */
    public void setProgress(int progress) {
        // The value is stored as given, not clamped to 0..maxProgress; the thumb moves on the next
        // onDraw, which needs height, so it is taken from measurement if onSizeChanged has not
        // run.
        if (height == 0) {
            height = getMeasuredHeight();
        }
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inverted linear map: height 200, thumbHeight 20, progress 20 gives 10 + 80*180/100 =
        // 154. Needs rectF, selF and unselF from onSizeChanged.
        locationY = thumbHeight * 0.5f + (maxProgress - progress) * (height - thumbHeight) / maxProgress;
        //draw line
        paint.setColor(traceColor);
        float dipf = mDestRect.height() / 2;
        canvas.drawRoundRect(rectF, progressWidth, progressWidth, paint);
        //draw top
        paint.setColor(unSelectColor);
        // Upper segment, in unSelectColor, runs from half a thumb height below the top down to the
        // thumb centre.
        selF.left = centerX - progressWidth / 2;
        selF.top = mDestRect.height() / 2;
        selF.right = centerX + progressWidth / 2;
        selF.bottom = locationY;
        canvas.drawRoundRect(selF, progressWidth, progressWidth, paint);
        //draw bottom
        paint.setColor(selectColor);
        // Lower segment, in selectColor, runs from the thumb centre to half a thumb height above
        // the bottom.
        unselF.left = centerX - progressWidth / 2;
        unselF.top = locationY;
        unselF.right = centerX + progressWidth / 2;
        unselF.bottom = height - dipf;
        canvas.drawRoundRect(unselF, progressWidth, progressWidth, paint);
        mDestRect.top = locationY - dipf;
        mDestRect.bottom = locationY + dipf;
        canvas.drawBitmap(mThumb, null, mDestRect, iamgePaint);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = getMeasuredHeight();
        width = getMeasuredWidth();
        centerX = width / 2;
        centerY = height / 2;
        locationY = height / 2;
        rectF = new RectF();
        // The border reaches traceWidth past the bar on each side, e.g. a 6dp bar with a 2dp
        // border is 10dp wide.
        rectF.left = centerX - (progressWidth >> 1) - traceWidth;
        rectF.top = mDestRect.height() / 2 - traceWidth;
        rectF.right = centerX + (progressWidth >> 1) + traceWidth;
        rectF.bottom = height - mDestRect.height() / 2 + traceWidth;
        selF = new RectF();
        unselF = new RectF();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // downY moves only once the slop is exceeded, so small moves accumulate and the
                // whole delta, slop included, is then applied at once.
                float detalY = event.getY() - downY;
                if (Math.abs(detalY) > TouchSlop) {
                    locationY = locationY + detalY;
                    fixLocationY();
                    // Inverse of the onDraw map: height 200, thumbHeight 20, locationY 60 gives
                    // 100 - 50/180*100 = 72.2; Math.max stops it going below 0.
                    progress = Math.max(maxProgress - (locationY - (thumbHeight >> 1)) / (height - thumbHeight) * maxProgress, 0);
                    downY = event.getY();
                    downX = event.getX();
                    for (SlideChangeListener listener : listeners) {
                        listener.onProgress(VerticalSeekBar.this, (int) progress);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                for (SlideChangeListener listener : listeners) {
                    listener.onStop(VerticalSeekBar.this, (int) (progress));
                }
                break;
        }
        // Always consumes the event so the view keeps getting the rest of the gesture.
        return true;
    }


}
