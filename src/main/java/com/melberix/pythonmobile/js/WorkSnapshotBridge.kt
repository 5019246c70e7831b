/*
 * Sends JSON commands, each with a "type" field and an optional "payload", to the page inside a
 * DWebView, and turns the page's reply into a (result, success, error) callback. Nothing is sent
 * until bindHelper supplies a JsHelper whose isReady is true; otherwise the callback fails at once
 * with "未完成初始化". The file helpers run first: openUrl resolves a cached local path and can pass it
 * to openFile. openFile reads the text, and openWork then sends it as a WORK_OPEN command. Both
 * file steps run through RxSchedulers.ioToMainTransformer before their callbacks fire.
 */
package com.melberix.pythonmobile.js

import android.text.TextUtils
import com.melberix.pythonmobile.core.JsHelper
import com.melberix.pythonmobile.dsbridge.DWebView
import com.melberix.pythonmobile.dsbridge.OnReturnValue
import com.melberix.pythonmobile.heartbeat.FileDownloader
import com.melberix.pythonmobile.heartbeat.PythonLogger
import app.rx.RxSchedulers
import io.reactivex.Observable
import java.io.File
import java.nio.charset.Charset
import org.json.JSONObject

/**
 * viewport snapshot 和作品管理相关的 JS 桥接
 */
class WorkSnapshotBridge(val webView: DWebView?) {
    /**
     * Every send checks this helper's isReady; while it is null (never bound, or after destroy),
     * each command fails without reaching the page.
     */
    private var bridge: JsHelper? = null

    /**
     * Must come before any command method; otherwise each of them fails with "未完成初始化".
     */
    fun bindHelper(helper: JsHelper?) {
        bridge = helper
    }

    /**
     * Calls already sent keep their handlers, which hold only the callback, so their replies still
     * arrive; only new commands fail.
     */
    fun destroy() {
        bridge = null
    }

    fun showCurrentSnapshot(callback: (Any, Boolean, String) -> Unit) {
        val arg = JSONObject().apply {
            put("type", "WORK_SHOW_CURRENT_SNAPSHOT")
        }
        postAsyncMessage(arg, callback)
    }

    /**
     * The fourth argument is result.toString(), the raw reply text. After a failed send it is the
     * string form of a new Any().
     */
    fun getCurrentContent(callback: (Any, Boolean, String, String) -> Unit) {
        val arg = JSONObject().apply {
            put("type", "WORK_GET_CURRENT_CONTENT")
        }
        postMessage(arg) { result: Any, success: Boolean, error: String ->
            callback(result, success, error, result.toString())
        }
    }

    fun hideCurrentSnapshot(callback: (Any, Boolean, String) -> Unit) {
        val arg = JSONObject().apply {
            put("type", "WORK_HIDE_CURRENT_SNAPSHOT")
        }
        postMessage(arg, callback)
    }


    /**
     * Missing keys get defaults: work_id -1, name "", content "", update_time -1, language_type
     * -1. For example, a reply of {"work_id":7,"name":"a"} gives {work_id=7, name=a, content="",
     * update_time=-1, language_type=-1}.
     */
    fun saveCurrent(callback: (Any, Boolean, String, Map<String, Any>) -> Unit) {
        val arg = JSONObject().apply {
            put("type", "WORK_SAVE_CURRENT")
        }
        postAsyncMessage(arg) { result: Any, success: Boolean, error: String ->
            val info = mutableMapOf<String, Any>()
            try {
                val resultJson = JSONObject(result.toString())
                info["work_id"] = if (resultJson.has("work_id")) resultJson["work_id"] else -1
                info["name"] = if (resultJson.has("name")) resultJson["name"] else ""
                info["content"] = if (resultJson.has("content")) resultJson["content"] else ""
                info["update_time"] =
                    if (resultJson.has("update_time")) resultJson["update_time"] else -1
                info["language_type"] =
                    if (resultJson.has("language_type")) resultJson["language_type"] else -1
                callback(result, success, error, info)
            } catch (_: Throwable) {
                // A reply that does not parse as a JSON object lands here. This includes the bare
                // Any() passed after a failed send. It reports failure with whatever the map holds
                // so far.
                callback(result, false, error, info)
            }
        }
    }

    /**
     * 设置当前的内容，content 为 String 类型；
     */
    fun setCurrentContent(content: String, callback: (Any, Boolean, String) -> Unit) {
        val arg = JSONObject().apply {
            put("type", "WORK_SET_CURRENT_CONTENT")
            // The page receives the content nested under payload.content, not at the top level.
            put("payload", JSONObject().apply {
                put("content", content)
            })
        }
        postMessage(arg, callback)
    }

    fun stopCurrent(callback: (Any, Boolean, String) -> Unit) {
        val arg = JSONObject().apply {
            put("type", "WORK_STOP_CURRENT")
        }
        postMessage(arg, callback)
    }

    fun openWork(
        workId: String,
        title: String = "",
        content: String = "",
        callback: (Any, Boolean, String) -> Unit
    ) {
        // The payload gets work_id and content only when they are non-empty, while title is always
        // present and language_type is always "1". For example, openWork("", "", "print(1)") sends
        // {"title":"","content":"print(1)","language_type":"1"}.
        val arg = JSONObject().apply {
            put("type", "WORK_OPEN")
            put("payload", JSONObject().apply {
                if (!TextUtils.isEmpty(workId)) {
                    put("work_id", workId)
                }
                put("title", title)
                if (!TextUtils.isEmpty(content)) {
                    put("content", content)
                }
                put("language_type", "1")
            })
        }
        postAsyncMessage(arg, callback)
    }

    fun openUrl(
        url: String,
        openWork: Boolean? = true,
        callback: (Any, Boolean, String, String) -> Unit
    ) {
        // With a null webView nothing runs and the callback is never invoked.
        webView?.let { web ->
            Observable.just(url)
                .map {
                    FileDownloader.resolveCachedPath(web.context, url)
                }
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe({
                    // An empty resolved path counts as a failed download, and the empty path is
                    // passed back as the fourth argument.
                    if (TextUtils.isEmpty(it)) {
                        callback(Any(), false, "内容下载失败", it)
                    } else {
                        val file = File(it)
                        // A null openWork is treated like false, so the path is returned without
                        // opening it.
                        if (openWork == true) {
                            openFileAsWork(file) { result, success, error ->
                                callback(result, success, error, it)
                            }
                        } else {
                            callback(Any(), true, "", it)
                        }
                    }

                }, { err ->
                    callback(Any(), false, err.message.toString(), "")
                })
        }
    }

    /**
     * Always opens the file as a work and drops the file text from the callback.
     */
    fun openFileAsWork(file: File, callback: (Any, Boolean, String) -> Unit) {
        openFile(file, true) { result, success, error, _ ->
            callback(result, success, error)
        }
    }

    /**
     * 读取本地文件内容，openWork 为 true 时作为作品打开
     */
    fun openFile(file: File, openWork: Boolean?, callback: (Any, Boolean, String, String) -> Unit) {
        // A missing file fails synchronously, before any Rx work is scheduled.
        if (!file.exists()) {
            PythonLogger.log("文件不存在，跳过打开步骤")
            callback(Any(), false, "文件不存在", "")
            return
        }
        // The whole file is read with the platform default charset. Every U+FEFF in the text is
        // removed, not just a leading one.
        Observable.just(file)
            .map {
                // 去掉 BOM
                file.readText(Charset.defaultCharset())
                    .replace("\uFEFF", "")
            }
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe({ content ->
                if (TextUtils.isEmpty(content)) {
                    PythonLogger.log("打开的文件内容为空，跳过打开步骤")
                    callback(Any(), false, "打开的文件内容为空，跳过打开步骤", "")
                } else {
                    if (openWork == true) {
                        // The empty id and title mean the page gets a payload holding only title
                        // "", content and language_type.
                        openWork("", "", content) { result, success, error ->
                            callback(result, success, error, content)
                        }
                    } else {
                        callback(Any(), true, "", content)
                    }
                }
            }, { throwable ->
                PythonLogger.log("读取文件失败，跳过打开步骤，${throwable.message}")
                callback(Any(), false, throwable.message.toString(), "")
            })
    }


    /**
     * 通过 asyncPostMessage 发送消息给网页
     */
    private fun postAsyncMessage(arg: JSONObject, callback: (Any, Boolean, String) -> Unit) {
        // This and postMessage differ only in the JS handler name they call. Their reply handlers
        // apply identical rules.
        if (bridge?.isReady == true) {
            webView?.callHandler(
                "asyncPostMessage", arrayOf(arg.toString()),
                AsyncReturnValueHandler(callback)
            )
        } else {
            callback(Any(), false, "未完成初始化")
        }
    }

    /**
     * 通过 postMessage 发送消息给网页
     */
    private fun postMessage(arg: JSONObject, callback: (Any, Boolean, String) -> Unit) {
        if (bridge?.isReady == true) {
            webView?.callHandler(
                "postMessage", arrayOf(arg.toString()),
                SyncReturnValueHandler(callback)
            )
        } else {
            callback(Any(), false, "未完成初始化")
        }
    }

    /**
     * A reply is parsed as a JSON object. If it has an "error" key, the call fails with that
     * value's text. A reply that is not JSON fails with the parse message. A null reply counts as
     * success with a new Any() as its result.
     */
    private class AsyncReturnValueHandler(private val callback: (Any, Boolean, String) -> Unit) :
        OnReturnValue<Any> {
        override fun onValue(result: Any?) {
            result?.let {
                try {
                    val resultObj = JSONObject(it.toString())
                    if (resultObj.has("error") && resultObj["error"] != null) {
                        callback(it, false, resultObj["error"].toString())
                    } else {
                        callback(it, true, "")
                    }
                } catch (error: Throwable) {
                    callback(it, false, error.message.toString())
                }
            } ?: callback(Any(), true, "")
        }
    }

    /**
     * Applies the same reply rules as AsyncReturnValueHandler and is used by postMessage.
     */
    private class SyncReturnValueHandler(private val callback: (Any, Boolean, String) -> Unit) :
        OnReturnValue<Any> {
        override fun onValue(result: Any?) {
            result?.let {
                try {
                    val resultObj = JSONObject(it.toString())
                    if (resultObj.has("error") && resultObj["error"] != null) {
                        callback(it, false, resultObj["error"].toString())
                    } else {
                        callback(it, true, "")
                    }
                } catch (error: Throwable) {
                    callback(it, false, error.message.toString())
                }
            } ?: callback(Any(), true, "")
        }
    }
}
