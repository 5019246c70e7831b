/*
 * A base class for receiving callbacks from the web page (state changes, messages, requests and
 * results) and for sending work commands back through a WorkSnapshotBridge. WebViewController
 * calls setJsSender when a helper is bound. Until that happens, most command methods do nothing
 * and never call their callback. openWorkFrom picks one source for a work and may chain a download
 * and a file read before opening it.
 */
package com.melberix.pythonmobile.core

import android.text.TextUtils
import com.melberix.pythonmobile.js.WorkSnapshotBridge
import org.json.JSONException
import org.json.JSONObject
import java.io.File

abstract class JsHelper : JsHelperMixin {
    /**
     * This is changed only through setReady; nothing in this class sets it.
     */
    private var ready = false
    private var jsSender: WorkSnapshotBridge? = null

    @Throws(JSONException::class)
    abstract fun onStateChanged(ready: Boolean)

    /**
     * Returning null means there is no reply for the page.
     */
    open fun onMessage(msg: JSONObject, type: Any): String? = null
    open fun onRequest(msg: JSONObject, type: Any): String? = null
    /**
     * WebViewController's heartbeat listener calls this after each tick.
     */
    open fun onResult(fromSelf: Boolean, finish: Boolean, data: Map<String, Any?>?, msg: String) {}

    val isReady: Boolean
        get() = ready

    fun setReady(ready: Boolean) {
        this.ready = ready
    }

    fun setJsSender(jsSender: WorkSnapshotBridge) {
        this.jsSender = jsSender
    }

    /**
     * In openWorkFrom, the fourth callback argument is used as the path of the downloaded file.
     */
    fun openUrl(url: String, callback: (Any, Boolean, String, String) -> Unit) {
        if (jsSender != null) {
            jsSender!!.openUrl(url, callback = callback)
        }
    }

    fun openWorkByWorkId(
        workId: String,
        title: String? = "",
        callback: (Any, Boolean, String) -> Unit
    ) {
        jsSender?.openWork(workId, title ?: "", callback = callback)
    }

    /**
     * Opens a work from the first source given: its content, a file downloaded from [url],
     * a local [contentFile], or the work id alone.
     */
    fun openWorkFrom(
        workId: String?,
        content: String?,
        url: String?,
        contentFile: File?,
        callback: (Any, Boolean, String) -> Unit
    ) {
        // Only the first non-empty source is used, in this order: content, url, contentFile,
        // workId. For example, if both content and url are given, the url is never fetched.
        if (!TextUtils.isEmpty(content)) {
            jsSender?.openWork(workId ?: "", content = content ?: "", callback = callback)
        } else if (!TextUtils.isEmpty(url)) {
            jsSender?.openUrl(url ?: "", false) { _, success, msg, filePath ->
                if (success) {
                    // Only the fourth argument of the read callback, the file text, is passed on
                    // to openWork.
                    jsSender?.openFile(File(filePath), false
                    ) { _, _, _, fileContent ->
                        jsSender?.openWork(workId ?: "", content = fileContent, callback = callback)
                    }
                } else {
                    // A failed download ends the chain, and its message goes to the caller with
                    // success false.
                    callback(Any(), false, msg)
                }
            }
        } else if (contentFile != null && contentFile.exists()) {
            jsSender?.openFile(contentFile, false
            ) { _, _, _, content2 ->
                jsSender?.openWork(workId ?: "", content = content2, callback = callback)
            }
        } else if (!TextUtils.isEmpty(workId)) {
            // With only an id, the work is opened with empty content.
            jsSender?.openWork(workId ?: "", "", callback = callback)
        } else {
            // When every source is empty, the callback is called at once with success true, even
            // if no bridge is set.
            callback(
                Any(),
                true,
                "所有参数都为空，代表你需要打开一个空作品"
            )
        }
    }

    fun showCurrentSnapshot(callback: (Any, Boolean, String) -> Unit) {
        jsSender?.showCurrentSnapshot(callback)
    }

    fun hideSnapshot(callback: (Any, Boolean, String) -> Unit) {
        jsSender?.hideCurrentSnapshot(callback)
    }

    fun stopCurrent(callback: (Any, Boolean, String) -> Unit) {
        jsSender?.stopCurrent(callback)
    }

    /**
     * The map that comes back is what the heartbeat listener passes on as onResult data.
     */
    fun saveCurrent(callback: (Any, Boolean, String, Map<String, Any>?) -> Unit) {
        jsSender?.saveCurrent(callback)
    }

    @Throws(JSONException::class)
    fun setContent(content: String, callback: (Any, Boolean, String) -> Unit) {
        jsSender?.setCurrentContent(content, callback)
    }

    fun getCurrentContent(callback: (Any, Boolean, String, String) -> Unit) {
        jsSender?.getCurrentContent(callback)
    }
}
