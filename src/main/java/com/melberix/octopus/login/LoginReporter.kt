/*
 * Sends login-related analytics events through LogManager. Each event is built from key-value
 * fields and submitted under the same "login_status" name. The methods do not depend on one
 * another. Nullable error codes and messages are sent as empty strings, so their keys are always
 * present.
 */
package com.melberix.octopus.login

import android.text.TextUtils
import app.logging.LogManager

object LoginReporter {
    /**
     * 登陆支持方式
     */
    fun reportLoginMethod(method: String) {
        LogManager.newEventBuilder()
            .put("login_method", method)
            .submit("login_status")
    }

    /**
     * 登陆结果信息：code-错误码， msg-错误信息
     */
    fun reportLoginResult(
        isSuccess: Boolean,
        method: String?,
        code: String?,
        msg: String?
    ) {
        // isSuccess is sent as the string "true" or "false". A null code or msg becomes "".
        LogManager.newEventBuilder()
            .put("isSuccess",isSuccess.toString())
            .put("login_error_code", code ?: "")
            .put("login_error_msg", msg ?: "")
            .submit("login_status")
    }

    /**
     * 微信二维码登陆交互
     */
    fun reportWechatQrcodeAuth(code: String) {
        LogManager.newEventBuilder()
            .put("wechat_qrcode_auth_finish", code)
            .submit("login_status")
    }

    /**
     * 绑定手机错误码
     */
    fun reportBindPhoneError(code: String?, errorMsg: String?, msg: String) {
        val eventBuilder = LogManager.newEventBuilder()
        // The free-form msg field is added only when it is non-empty, while the code and message
        // fields below are always sent.
        if (!TextUtils.isEmpty(msg)) {
            eventBuilder.put("msg", msg)
        }
        eventBuilder
            .put("bind_phone_error_code", code ?: "")
            .put("bind_phone_error_msg", errorMsg ?: "")
            .submit("login_status")

    }
}
