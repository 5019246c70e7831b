/*
 * Wraps calls from native code into named JavaScript handlers on the KittenWeb view and turns
 * their replies into Kotlin callbacks. Each public method goes through callWeb, sendJson or
 * sendJsonParam, which call mWeb.callHandler and put in a logging handler when no callback is
 * given. Loads and saveWorkToSend check mWeb.hasInited first. While it is false, loads only store
 * productUrl or workId for the getters, and saving reports failure at once. Replies arrive untyped
 * and are parsed here with Gson into model classes or compared as strings.
 */
package com.melberix.kittenweb

import app.logging.LogManager
import com.melberix.kittenweb.model.ScreenShotStatus
import com.melberix.kittenweb.model.SubmitWorkStatus
import com.melberix.kittenweb.t.AppLogger
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject
import wendu.dsbridge.OnReturnValue

class KittenBridge(private val mWeb: KittenWeb) {

    /**
     * Stays -1 until setStageId is called; this class only stores and returns it.
     */
    private var stageId: Int = -1
    private var productUrl: String? = null
    private var workId: String? = null

    fun setProductUrl(productUrl: String?) {
        this.productUrl = productUrl
    }

    fun setWorkId(workId: String?) {
        this.workId = workId
    }

    fun setStageId(stageId: Int) {
        this.stageId = stageId
    }

    /**
     * 开始逻辑数据帧
     */
    fun startStageTick() {
        callWeb("start_stage_tick", null)
    }

    /**
     * 停止当前作品播放
     */
    fun stopCurrentProject() {
        callWeb("stop_current_project", null)
    }

    fun stopCurrentProject(callBack: (result: Boolean) -> Unit) {
        // A null reply becomes false through the nullable toBoolean; only the text "true", in any
        // letter case, yields true.
        callWeb("stop_current_project") { callBack.invoke(it?.toString().toBoolean()) }
    }

    /**
     * 停止逻辑数据帧
     */
    fun stopStageTick() {
        callWeb("stop_stage_tick", null)
    }

    /**
     * 保存用于作品提交的数据
     */
    fun saveWorkToSend(callback: (url: String, workId: Long, isSuccess: Boolean) -> Unit) {
        // Before initialisation nothing is sent and the callback gets an empty url, work id -1 and
        // false; after it, isSuccess is always true, so it only tells whether the call was made.
        if (!mWeb.hasInited) {
            callback.invoke("", -1, false)
            return
        }
        callWeb("save_work_to_send") {
            var url = ""
            if (it != null) {
                val result: SubmitWorkStatus = Gson().fromJson(it.toString(), SubmitWorkStatus::class.java)
                if (result.status == "success") {
                    // Every # gets the query put before it, then the Kitten host is swapped for
                    // the edu host, e.g. <kitten host>/p#/w becomes <edu host>/p?mode=edu_mlz#/w;
                    // a non-success status leaves url empty but still passes result.work_id.
                    url = result.content.replace("#", "?mode=edu_mlz#")
                        .replace(
                            HostConfig.getKittenHost(),
                            HostConfig.getKittenEduHost()
                        )
                }
                LogManager.newEventBuilder().put("kitten-save-work", it.toString())
                    .put("real_content", url)
                    .submit("kitten_log")
                callback.invoke(url, result.work_id, true)
            } else {
                // A null reply gives an empty url and work id -1.
                callback.invoke(url, -1, true)
            }
        }
    }

    fun getProductUrl(): String? {
        return productUrl
    }

    fun getWorkId(): String? {
        return workId
    }

    fun getStageId(): Int {
        return stageId
    }

    fun interceptBack(callBack: (result: Boolean) -> Unit) {
        // Asks the page whether the handler exists before calling it, so a page without
        // intercept_back is answered with false instead of being called.
        mWeb.hasJavascriptMethod(
            "intercept_back"
        ) { has ->
            if (has) {
                mWeb.callHandler(
                    "intercept_back"
                ) { retValue: Boolean -> callBack.invoke(retValue) }
            } else {
                callBack.invoke(false)
            }
        }
    }

    /**
     * 获取 Kitten 作品的变更状态
     */
    fun getKittenChangeStatus(callBack: (result: Boolean) -> Unit) {
        callWeb("get_kitten_change_status") {
            // A null reply prints as "null" and becomes false, as does any text other than "true".
            try {
                // true, false
                callBack.invoke(it.toString().toBoolean())
            } catch (e: Throwable) {
                callBack.invoke(false)
            }
        }
    }

    /**
     * 通知Web软键盘收起
     */
    fun keyboardCollapsed() {
        callWeb(
            "keyboard_collapsed", null
        )
    }

    /**
     * 通知Web软键盘弹出
     * @param height 键盘高度
     */
    fun notifyKeyboardPopup(height: Int) {
        // The height is sent as a string field, e.g. 320 becomes {"keyboard_height":"320"}.
        sendJsonParam("keyboard_popup", "keyboard_height", height.toString(), null)
    }

    /**
     * 移出截屏
     */
    fun removeScreenShot(callback: (result: Boolean) -> Unit) {
        callWeb(
            "kitten_remove_screenShot",
        ) {
            if (it != null) {
                // A reply without a status field parses to true, the model's default; a null reply
                // gives false.
                val result = Gson().fromJson(it.toString(), ScreenShotStatus::class.java)
                callback.invoke(result.status)
            } else {
                callback.invoke(false)
            }
        }
    }

    /**
     * 截屏
     */
    fun screenShot(callback: (result: Boolean) -> Unit) {
        callWeb(
            "kitten_screenShot",
        ) {
            if (it != null) {
                val result = Gson().fromJson(it.toString(), ScreenShotStatus::class.java)
                callback.invoke(result.status)
            } else {
                callback.invoke(false)
            }
        }
    }

    /**
     * 根据url加载作品
     * @param productUrl :作品地址
     * @param loadMaterial：强制加载 bcm
     */
    private fun loadProductUrl(productUrl: String?, productId: Long, loadMaterial: Boolean, callBack: OnReturnValue<*>?) {
        AppLogger.debugByClass(this, "loadProductUrl: $productUrl")
        // A null url returns without calling callBack.
        if (productUrl == null) return
        if (mWeb.hasInited) {
            val jsonObject = JSONObject()
            jsonObject.put("url", productUrl)
            jsonObject.put("force_load_bcm", loadMaterial)
            sendJson("load_bcm_by_url", jsonObject, callBack)
        } else {
            // Before initialisation the url is only kept in the field, and callBack is never
            // invoked.
            this.productUrl = productUrl
        }
    }


    /**
     * 根据url加载作品
     * @param productUrl :作品地址
     */
    fun loadProductByUrl(productUrl: String?, loadMaterial: Boolean, callBack: OnReturnValue<*>?) {
        loadProductUrl(productUrl, -1L, loadMaterial, callBack)
    }

    /**
     * 根据workId加载作品
     */
    fun loadProductByWorkId(workId: String?) {
        AppLogger.debugByClass(this, "loadProductWorkId: $workId")
        if (workId == null) return
        if (mWeb.hasInited) {
            val jsonObject = JSONObject()
            jsonObject.put("workId", workId)
            // Unlike url loads, no reply handler is passed, so the reply is only logged.
            sendJson("load_bcm_by_work_id", jsonObject, null)
        } else {
            this.workId = workId
        }
    }

    fun getProjectLoadState(callback: (result: Boolean) -> Unit) {
        callWeb(
            "get_project_load_state",
        ) {
            // Only the exact text load_done counts as loaded; null or any other state yields
            // false.
            if (it?.toString() == "load_done") callback.invoke(true) else callback.invoke(false)
        }
    }


    private fun sendJsonParam(
        method: String,
        key: String,
        value: String,
        handler: OnReturnValue<*>?
    ) {
        // The parameter is shadowed so a missing handler becomes a logger, giving callHandler a
        // non-null handler.
        val handler = if (handler == null) {
            object : OnReturnValue<Any?> {
                override fun onValue(retValue: Any?) {
                        AppLogger.debugByClass(this@KittenBridge, " onValue : $retValue")
                }
            }
        } else handler

        val jsonObj = JSONObject()
        try {
            jsonObj.put(key, value)
            // The JSON is passed as text inside a one-element argument array, not as an object.
            mWeb.callHandler(method, arrayOf<Any?>(jsonObj.toString()), handler)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun sendJson(method: String, jsonObj: JSONObject, handler: OnReturnValue<*>?) {
        val handler = if (handler == null) {
            object : OnReturnValue<Any?> {
                override fun onValue(retValue: Any?) {
                    AppLogger.debugByClass(this@KittenBridge, " onValue : $retValue")
                }
            }
        } else handler

        try {
            mWeb.callHandler(method, arrayOf<Any?>(jsonObj.toString()), handler)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    // 调用 Web 方法，未传回调时只记录返回值
    private fun callWeb(method: String, handler: OnReturnValue<Any?>?) {
        val handler = if (handler == null) {
            object : OnReturnValue<Any?> {
                override fun onValue(retValue: Any?) {
                    AppLogger.debugByClass(this@KittenBridge, " onValue : $retValue")
                }
            }
        } else handler

        // No arguments are sent; replies reach the handler untyped for the caller to parse.
        mWeb.callHandler(method, handler)
    }
}
