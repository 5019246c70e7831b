// Stand-in for PhotoView's (com.github.chrisbanes:PhotoView, not served by the registries) tap callback:
// only the member the classroom image page uses.
package com.github.chrisbanes.photoview;

import android.view.View;

public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
