/*
 * Adds a progress value to FileDownloadCallback's success and failure results.
 */
package com.melberix.im.listener

interface ProgressDownloadCallback : FileDownloadCallback {
    fun onProgress(progress: Long)
}
