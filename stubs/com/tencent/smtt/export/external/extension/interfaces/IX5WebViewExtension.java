// Stand-in for the Tencent X5 (TBS) web SDK, which no registry serves: the X5 core's web view
// extension. Only the member the app calls.
package com.tencent.smtt.export.external.extension.interfaces;

import android.graphics.drawable.Drawable;

public interface IX5WebViewExtension {
    void setVerticalTrackDrawable(Drawable drawable);
}
