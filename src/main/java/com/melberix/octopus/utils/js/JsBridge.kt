/*
 * Answers messages from WebView JavaScript: each call carries JSON whose type picks the reply, and
 * an app-info request gets back user id, platform, version, OS release and channel as JSON.
 */
package com.melberix.octopus.utils.js

import android.os.Build
import android.webkit.JavascriptInterface
import com.blankj.utilcode.util.AppUtils
import com.melberix.octopus.core.app.config.AppConfig
import com.melberix.octopus.model.other.AppInfo
import com.melberix.octopus.utils.AccountManager
import com.google.gson.Gson

class JsBridge {

    private val gson: Gson by lazy {
        Gson()
    }

    @JavascriptInterface
    fun postMessage(msg: Any): String {
        // msg is turned into a string before parsing, and text that Gson cannot parse throws out
        // of this call.
        val jsBridgeBaseBean: JsBridgeBaseBean = gson.fromJson(msg.toString(), JsBridgeBaseBean::class.java)

        return when (jsBridgeBaseBean.type) {
            "GET_APP_INFO" -> {
                val cmUserId = "${AccountManager.userId}"
                val versionName: String = AppUtils.getAppVersionName()
                val systemVersion = Build.VERSION.RELEASE
                val buildType: String = AppConfig.getChannel()
                val appInfo = AppInfo(cmUserId, "android", versionName, systemVersion, "Octopus", buildType, "YOUR_APP_ID")
                gson.toJson(appInfo)
            }
            else -> {
                // Any other type returns the literal string "error" to the page.
                handleUpdate()
                "error"
            }
        }
    }

    private fun handleUpdate() {
    }
}
