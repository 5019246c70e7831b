/*
 * Image view that clips its drawing to a rounded rectangle with a corner radius of 10dp. onLayout
 * stores the view size, and onDraw builds the clip path from it before the image is drawn. The
 * radius shrinks to half the shorter side when the view is too small for the full corners.
 */
package com.renvatro.nativeivview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundAngleImageView extends AppCompatImageView {

    private int oriRadius = 0;//原圆角半径
    float width, height; //画布的宽和高


    public RoundAngleImageView(Context context) {
        this(context, null);
        init(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context, attrs);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        // Before API 18, clipPath is not supported on hardware-accelerated canvases, so software
        // drawing is used instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        oriRadius = dip2px(10);

    }

    /**
     * Turns dp into pixels, rounding to the nearest pixel. At density 2, 10dp becomes 20px.
     */
    private int dip2px(float dpValue) {
        final float scale = this.getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        float realRadius = oriRadius;


        // If two full corners do not fit, the radius is halved from the shorter side. Example: a
        // 20px radius in a 30x100 view becomes 15, so the short ends become half circles.
        if (width < 2 * oriRadius || height < 2 * oriRadius) {
            realRadius = (int) Math.min(width, height) / 2;
        }

        if (width >= realRadius && height >= realRadius) {
            // Each corner is a quadratic curve whose control point is the exact corner. This
            // traces the outline clockwise from the end of the top-left curve.
            Path path = new Path();
            path.moveTo(realRadius, 0);
            path.lineTo(width - realRadius, 0);
            path.quadTo(width, 0, width, realRadius);
            path.lineTo(width, height - realRadius);
            path.quadTo(width, height, width - realRadius, height);
            path.lineTo(realRadius, height);
            path.quadTo(0, height, 0, height - realRadius);
            path.lineTo(0, realRadius);
            path.quadTo(0, 0, realRadius, 0);
            canvas.clipPath(path);
        }

        // The image is drawn after clipping, so only the part inside the rounded outline shows.
        super.onDraw(canvas);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Stores the size that onDraw needs, since the clip path is built from these fields and
        // not from the canvas.
        width = this.getWidth();
        height = this.getHeight();

    }
}
