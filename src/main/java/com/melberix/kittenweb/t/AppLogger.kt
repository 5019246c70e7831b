/*
 * Sends debug, error and info messages to android.util.Log, and only while the enabled flag is
 * set; the ByClass variants tag each message with the passed object's runtime class name.
 */
package com.melberix.kittenweb.t

import android.util.Log

/**
 * 应用日志记录类
 */
@Suppress("unused")
object AppLogger {

    private var enabled = true

    fun debugByClass(clazz: Any, log: String) {
        // For example, passing an Activity instance tags the message with that Activity's simple
        // class name.
        debug(clazz::class.java.simpleName, log)
    }

    fun debug(tag: String, log: String) {
        if (enabled) Log.d(tag, log)
    }

    fun errorByClass(clazz: Any, log: String) {
        error(clazz::class.java.simpleName, log)
    }

    fun error(tag: String, log: String) {
        if (enabled) Log.e(tag, log)
    }

    fun info(tag: String, log: String) {
        if (enabled) Log.i(tag, log)
    }
}
