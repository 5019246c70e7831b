/*
 * Square variant of ComponentImageView: it measures as the parent does, then forces the measured
 * width and the measured height both to the size from the height measure spec.
 */
package com.renvatro.nativeivview.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AutoSizeComponentImageView extends ComponentImageView {
    public AutoSizeComponentImageView(@NonNull Context context) {
        this(context,null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heigth = MeasureSpec.getSize(heightMeasureSpec);
        // The width spec is ignored for the final size; for example, a height spec of 120 px gives
        // a 120×120 view.
        setMeasuredDimension(heigth,heigth);
    }

    public AutoSizeComponentImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AutoSizeComponentImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
