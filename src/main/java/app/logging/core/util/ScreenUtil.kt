package app.logging.core.util

import android.app.Activity
import android.graphics.Point

object ScreenUtil {
    /**
     * Size of the whole display in pixels, system bar areas included.
     */
    @JvmStatic
    fun screenSize(activity: Activity): Point = Point().also { activity.windowManager.defaultDisplay.getRealSize(it) }
}
