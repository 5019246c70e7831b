/*
 * Thin logging facade over android.util.Log in which every helper funnels into logDebug, logError
 * or logInfo. Those three check one shared enabled flag before writing. The ByClass variants use
 * the simple name of the passed object's runtime class as the tag, and the others use one fixed
 * tag.
 */
package com.melberix.octopus.base.ui.helper

import android.util.Log

object AppLogger {

    /**
     * Starts true and applies to every level at once; setEnabled(false) silences debug, error and
     * info output alike.
     */
    private var enabled = true

    fun debugByClass(clazz: Any, log: String) {
        return logDebug(clazz::class.java.simpleName, log)
    }

    fun debug(log: String) {
        return logDebug("Octopus_AppLog", log)
    }

    fun logDebug(tag: String, log: String) {
        if (enabled) {
            Log.d(tag, log)
        }
    }

    fun errorByClass(clazz: Any, log: String) {
        return logError(clazz::class.java.simpleName, log)
    }

    fun error(log: String) {
        return logError("Octopus_AppLog", log)
    }

    fun logError(tag: String, log: String) {
        if (enabled) {
            Log.e(tag, log)
        }
    }

    fun info(log: String) {
        return logInfo("Octopus_AppLog", log)
    }

    fun logInfo(tag: String, log: String) {
        if (enabled) {
            Log.i(tag, log)
        }
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
