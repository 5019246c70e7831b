/*
 * Writes debug messages to the Android log under one fixed tag while debug is on.
 */
package app.log

import android.util.Log

object Logger {
  private var debug = true
  private val tag = "Instacapture"

  fun debug(message: CharSequence) {
    if (debug) {
      Log.d(tag, message.toString())
    }
  }
}
