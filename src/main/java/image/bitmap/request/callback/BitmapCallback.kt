package image.bitmap.request.callback

import android.graphics.Bitmap

/** Receives the bitmap BitmapRequester produced. */
interface BitmapCallback {
    fun onBitmap(bitmap: Bitmap)
}
