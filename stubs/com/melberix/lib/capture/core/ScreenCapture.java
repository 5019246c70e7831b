// Stand-in for the screen-capture library (com.melberix.lib.capture, not in the first commit):
// draws the activity's window into a bitmap and hands it to the callback.
package com.melberix.lib.capture.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import com.melberix.lib.capture.core.callback.CaptureCallback;

public final class ScreenCapture {
    private ScreenCapture() {}

    public static void capture(Activity activity, CaptureCallback callback) {
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() <= 0 || decor.getHeight() <= 0) return;
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        callback.onCaptured(bitmap);
    }
}
