package image.bitmap.request

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import image.bitmap.request.callback.BitmapCallback

/**
 * Produces a bitmap of what the activity currently shows (its window's content) and hands it to
 * the callback on the main thread. Nothing is delivered before the content has been laid out.
 */
object BitmapRequester {
    fun request(activity: Activity, callback: BitmapCallback) {
        val content = activity.window.decorView
        content.post {
            if (content.width <= 0 || content.height <= 0) return@post
            val bitmap = Bitmap.createBitmap(content.width, content.height, Bitmap.Config.ARGB_8888)
            content.draw(Canvas(bitmap))
            callback.onBitmap(bitmap)
        }
    }
}
