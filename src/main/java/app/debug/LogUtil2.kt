package app.debug

import android.util.Log

/**
 * Log output of the logging SDK. Silent until LogManager.init turns debug mode on.
 */
object LogUtil2 {
    private var enabled = false

    fun setDebugMode(debug: Boolean) {
        enabled = debug
    }

    fun log(msg: String) {
        if (enabled) Log.d("LOG_SDK", msg)
    }
}
