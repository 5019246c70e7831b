/*
 * Receives messages from JavaScript in a WebView and hands them to two optional JsHelper
 * instances, a user one and a local one. postMessage is synchronous: it runs realPostMessage on
 * the main thread and blocks its caller until the reply string is ready. asyncPostMessage runs
 * realAsyncPostMessage on the activity's UI thread and answers through a CompletionHandler. Each
 * message is a JSON object, or JSON text, whose "type" field selects the handling. The activity
 * and helpers are bound first, and onDestroy clears them.
 */
package com.melberix.pythonmobile.js

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import android.webkit.JavascriptInterface
import com.melberix.pythonmobile.core.JsHelper
import com.melberix.pythonmobile.dsbridge.CompletionHandler
import com.melberix.pythonmobile.heartbeat.PythonLogger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import org.json.JSONObject
import java.util.concurrent.CountDownLatch

class JsReceiver {

    private var activity: Activity? = null

    private var userJsCallbackHelper: JsHelper? = null
    private var localJsCallbackHelper: JsHelper? = null

    @Volatile
    private var syncResult = "OK" //同步结果

    /**
     * A missing key yields "" instead of the exception JSONObject.get would throw, so a message
     * without "type" falls to the else branch of realPostMessage.
     */
    private fun getJsonParams(jsonObject: JSONObject, key: String): Any {
        if (jsonObject.has(key)) {
            if (jsonObject.get(key) != null) {
                return jsonObject.get(key)
            }
        }
        return ""
    }

    /**
     * Only the user helper's onMessage sees async messages; its reply, or null when no user helper
     * is bound, becomes the answer.
     */
    private fun realAsyncPostMessage(jsonObject: JSONObject): String? {
        val type = getJsonParams(jsonObject, "type")

        return userJsCallbackHelper?.onMessage(jsonObject, type)
    }

    private fun realPostMessage(jsonObject: JSONObject): String {
        val type = getJsonParams(jsonObject, "type")
        var userJsReply: String? = null
        var result = "OK"

        // Helpers that are not allowed receive onRequest for every type before the switch, while
        // allowed helpers get it only in the else branch. The local helper's reply is always
        // discarded.
        if (userJsCallbackHelper != null && !userJsCallbackHelper!!.isAllowed()) {
            userJsReply = userJsCallbackHelper?.onRequest(jsonObject, type)
        }

        if (localJsCallbackHelper != null && !localJsCallbackHelper!!.isAllowed()) {
            localJsCallbackHelper?.onRequest(jsonObject, type)
        }

        // type is an Any matched against string literals, so a non-string value such as a number
        // matches no case and goes to else.
        when (type) {
            "WEBVIEW_READY" -> {
                userJsCallbackHelper?.setReady(true)
                userJsCallbackHelper?.onStateChanged(true)

                localJsCallbackHelper?.setReady(true)
                localJsCallbackHelper?.onStateChanged(true)
            }

            "WEBVIEW_INITIALIZE_FAILED" -> {
                userJsCallbackHelper?.setReady(false)
                userJsCallbackHelper?.onStateChanged(false)

                localJsCallbackHelper?.setReady(false)
                localJsCallbackHelper?.onStateChanged(false)
            }

            "WORK_SAVED" -> {
                val success = true
                val msg = ""
                val userData = mutableMapOf<String, Any?>()
                // Missing payload fields become "", and a payload that is not an object leaves
                // userData empty but still reports success to both helpers.
                val payload = getJsonParams(jsonObject, "payload")
                if (payload is JSONObject) {
                    userData["work_id"] = getJsonParams(payload, "work_id")
                    userData["name"] = getJsonParams(payload, "name")
                    userData["content"] = getJsonParams(payload, "content")
                }

                userJsCallbackHelper?.onResult(success, true, userData, msg)
                localJsCallbackHelper?.onResult(success, true, userData, msg)

            }
            "WORK_SAVE_FAILED" -> {
                val success = false
                var msg: Any? = ""
                val userData: MutableMap<String, Any?>? = null

                // The message comes from payload.error.message when error is an object, else from
                // error's string form, else from the payload itself. For example,
                // {"payload":{"error":"disk full"}} gives "disk full", and a message with no
                // payload gives "".
                val payload = getJsonParams(jsonObject, "payload")
                if (payload is JSONObject) {
                    val errorRst = getJsonParams(payload, "error")
                    msg = if (errorRst is JSONObject) {
                        getJsonParams(errorRst, "message")
                    } else {
                        errorRst.toString()
                    }
                } else {
                    msg = payload.toString()
                }
                userJsCallbackHelper?.onResult(success, true, userData, msg.toString())
                localJsCallbackHelper?.onResult(success, true, userData, msg.toString())

            }

            else -> {
                if (userJsCallbackHelper != null && userJsCallbackHelper!!.isAllowed()) {
                    userJsReply = userJsCallbackHelper?.onRequest(jsonObject, type)
                }

                if (localJsCallbackHelper != null && localJsCallbackHelper!!.isAllowed()) {
                    localJsCallbackHelper?.onRequest(jsonObject, type)
                }
            }
        }
        // An empty or null reply from the user helper becomes "OK", so JavaScript always receives
        // a non-empty string.
        if (TextUtils.isEmpty(userJsReply)) {
            result = "OK"
        } else {
            result = userJsReply ?: "OK"
        }
        return result
    }

    /**
     * Parsing and dispatch happen inside the UI-thread runnable, so the outer catch covers only
     * posting it. Text that is not valid JSON is logged and answered with "OK". The same default
     * is used for any msg that is neither JSONObject nor String, and for a null reply.
     */
    @JavascriptInterface
    fun asyncPostMessage(msg: Any, handler: CompletionHandler<String>) {
        try {
            activity?.runOnUiThread {
                var result = "OK"
                var reply: String?
                when (msg) {

                    is JSONObject -> {
                        reply = realAsyncPostMessage(msg)
                        if (reply != null) {
                            result = reply
                        }
                    }

                    is String -> {
                        reply = try {
                            realAsyncPostMessage(JSONObject(msg))
                        } catch (e: Exception) {
                            PythonLogger.log("JS调用原生方法时，参数类型异常，无法解析数据，${e.message}")
                            null
                        }
                        if (reply != null) {
                            result = reply
                        }
                    }
                }
                handler.complete(result)
            }
        } catch (e: Throwable) {
            PythonLogger.log("JS调用原生方法时，参数类型异常，无法解析数据，${e.message}")
            handler.complete("OK")
        }
    }

    // Blocks the calling thread until the message has been handled on the main thread
    @JavascriptInterface
    fun postMessage(msg: Any): String {
        // doFinally runs only after the value or error has reached the subscriber, so syncResult
        // is already set when the latch opens. Invalid JSON text raises inside fromCallable, is
        // logged, and is answered with "OK".
        val latch = CountDownLatch(1)

        val disposable = Observable
            .fromCallable<String> {
                when (msg) {

                    is JSONObject -> realPostMessage(msg)
                    is String -> realPostMessage(JSONObject(msg))
                    else -> "OK"
                }
            }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally(CountDownAction(latch))
            .doOnError(ErrorLogger)
            .subscribe(Consumer<String> { result -> syncResult = result }, Consumer<Throwable> { syncResult = "OK" })
        latch.await()
        disposable.dispose()
        return syncResult
    }


    /**
     * asyncPostMessage posts its work through this activity; while none is bound, nothing is
     * dispatched.
     */
    internal fun bindActivity(activity: Activity) {
        this.activity = activity
    }

    internal fun bindLocalJsHelper(jsCallbackHelper: JsHelper?) {
        this.localJsCallbackHelper = jsCallbackHelper
    }

    internal fun bindUserJsHelper(jsCallbackHelper: JsHelper?) {
        this.userJsCallbackHelper = jsCallbackHelper
    }


    /**
     * Afterwards realPostMessage finds no helpers, so postMessage only returns the default "OK".
     */
    fun onDestroy() {
        this.activity = null
        this.userJsCallbackHelper = null
        this.localJsCallbackHelper = null
    }

    private class CountDownAction constructor(private val latch: CountDownLatch) : Action {
        @Throws(Exception::class)
        override fun run() {
            latch.countDown()
        }
    }

    private object ErrorLogger : Consumer<Throwable> {
        @Throws(Exception::class)
        override fun accept(throwable: Throwable) {
            Log.e("JsReceiver", "postMessageError: ", throwable)
        }
    }


}
