package com.melberix.pythonmobile.heartbeat

import android.util.Log

/**
 * Debug log of the Python editor; silent until setEnabled(true).
 */
object PythonLogger {
    private var enabled = false

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun log(msg: String) {
        if (enabled) {
            Log.d("PythonMobile", msg)
        }
    }
}
