/*
 * Draws an outlined oval that fills the view, with one line of text centred inside it. The stroke
 * width and text size start as sp values and are turned into pixels when the view is built. A
 * single colour and color filter are shared by the outline and the text.
 */
package com.renvatro.nativeivview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class OvalView extends View {

    private String TAG = getClass().getSimpleName();

    public OvalView(Context context) {
        this(context, null);
    }

    public OvalView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OvalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Field initializers run after the super call but before this body, so bgPaint and
        // lineWidth already hold their values here.
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(sp2px(lineWidth));
        bgRectF = new RectF();
        textPaint = new Paint();
        textPaint.setTextSize(sp2px(textSize));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private float lineWidth = 2;
    private float textSize = 14;
    private RectF bgRectF;
    private Paint bgPaint = new Paint();
    private Paint textPaint;
    private String text;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each edge is moved in by half the stroke width so the whole stroke stays inside the
        // view. With a 6px stroke, the oval is inset by 3px on every side.
        bgRectF.left = sp2px(lineWidth) / 2;
        bgRectF.top = sp2px(lineWidth) / 2;
        bgRectF.right = getWidth() - sp2px(lineWidth) / 2;
        bgRectF.bottom = getHeight() - sp2px(lineWidth) / 2;
        canvas.drawOval(bgRectF, bgPaint);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        // Moves the baseline so the text's full height is centred on the oval. Example: top -40
        // and bottom 10 give 50 / 2 - 10 = 15, so the baseline sits 15px below the centre.
        float baseLineY = bgRectF.centerY() + ((bottom - top) / 2 - bottom);
        canvas.drawText(text == null ? "" : text, bgRectF.centerX(), baseLineY, textPaint);
    }

    public void setColorFilter(ColorFilter colorFilter) {
        bgPaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
        postInvalidate();
    }

    public void setText(String text) {
        this.text = text;
        postInvalidate();
    }

    /**
     * Sets the colour of both the oval outline and the text.
     */
    public void setTextColor(int color) {
        bgPaint.setColor(color);
        textPaint.setColor(color);
        postInvalidate();
    }

    /**
     * The size is used as pixels as given, unlike the constructor, which converts its default from
     * sp.
     */
    public void setTextSize(float size) {
        textPaint.setTextSize(size);
        postInvalidate();
        invalidate();
    }

    /**
     * Turns sp into pixels and rounds to the nearest whole pixel. At a scaledDensity of 3, the 2sp
     * stroke becomes 6px.
     */
    public int sp2px(float sp) {
        final float scale = getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }
}
