/*
 * Download result callback: size and file on success, error text and number on failure.
 */
package com.melberix.im.listener

import java.io.File

interface FileDownloadCallback {
    fun onSuccess(size: Long, file: File)
    fun onFail(errorInfo: String, errorNo: Int)
}
