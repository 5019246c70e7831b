/*
 * Writes error-level messages to the Android log under the tag IM_SDK_LOG.
 */
package com.melberix.im.helper

import android.util.Log

object LogUtil2{
    private var enabled = true

    fun e(msg: String) {
        Log.e("IM_SDK_LOG", msg)
    }
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
