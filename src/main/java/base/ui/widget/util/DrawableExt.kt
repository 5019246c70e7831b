package base.ui.widget.util

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.core.content.res.ResourcesCompat

/**
 * Draws the drawable resId into a square bitmap of size pixels.
 */
fun getScaledDrawable(resources: Resources, size: Float, resId: Int): Bitmap {
    val px = size.toInt().coerceAtLeast(1)
    val bitmap = Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888)
    ResourcesCompat.getDrawable(resources, resId, null)?.run {
        setBounds(0, 0, px, px)
        draw(Canvas(bitmap))
    }
    return bitmap
}
