/*
 * Estimates the screen diagonal in inches from the real pixel size, system bars included, and the
 * physical dots per inch.
 */
package app.debug

import android.content.Context
import android.graphics.Point
import android.view.WindowManager
import kotlin.math.pow
import kotlin.math.sqrt

internal object DisplayUtils{
    /*** 获取屏幕对角线的尺寸
     */
    @JvmStatic
    fun getScreenDiagonal(context:Context):Double {
        val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val point = Point().also {
            manager.defaultDisplay.getRealSize(it)
        }
        context.resources.displayMetrics.run {
            val density = densityDpi
            val widthDpi = xdpi
            val heightDpi = ydpi
            // For example, 1080 by 1920 pixels at 400 dpi gives 2.7 by 4.8 inches, a diagonal of
            // about 5.51.
            val width = point.x / widthDpi
            val height = point.y / heightDpi
            return sqrt(width.toDouble().pow(2.0) + height.toDouble().pow(2.0))
        }
    }
}
