// Stand-in for PhotoView (com.github.chrisbanes:PhotoView, not served by the registries): a plain
// ImageView without zooming that reports a tap through the view-tap callback.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        setOnClickListener(listener == null ? null : v -> listener.onViewTap(v, 0f, 0f));
    }
}
