package base.ui.widget.util

import android.content.res.Resources

/**
 * Unit conversions against the system display metrics.
 */
object DisplayUtils {
    fun dp2px(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

    fun sp2px(sp: Int): Number = sp * Resources.getSystem().displayMetrics.scaledDensity
}
