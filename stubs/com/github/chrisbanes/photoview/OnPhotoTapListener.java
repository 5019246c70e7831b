// Stand-in for PhotoView's tap callback (com.github.chrisbanes.photoview.OnPhotoTapListener).
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
