// Stand-in for the screen-capture library's callback (com.melberix.lib.capture, not in the first
// commit): only the member the classroom overrides.
package com.melberix.lib.capture.core.callback;

import android.graphics.Bitmap;

public abstract class CaptureCallback {
    public abstract void onCaptured(Bitmap bitmap);
}
