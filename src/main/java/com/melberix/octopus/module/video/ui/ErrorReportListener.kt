/*
 * Reports a video player error as a "ctrl_view_system_err" log event carrying the error message
 * and the video URL it was created with.
 */
package com.melberix.octopus.module.video.ui

import app.logging.LogManager
import com.melberix.renvatro.callback.ErrorListener

// 视频播放异常上报
class ErrorReportListener(private val url: String) : ErrorListener {
    override fun onError(errorMessage: String) {
        LogManager
            .newEventBuilder()
            .put("describe", errorMessage ?: "")
            .put("url", url)
            .submit("ctrl_view_system_err")
    }
}
