/*
 * Passes the result of the reset-password captcha request to the optional captcha helper, and logs
 * each failure as an error event.
 */
package com.melberix.octopus.module.personal.ui

import app.logging.LogManager
import com.melberix.octopus.ui.CaptchaHelper
import com.melberix.octopus.utils.AccountManager

internal class ResetPasswordCaptchaCallback(
    private val captchaHelper: CaptchaHelper?
) : AccountManager.ResultCallback<String> {

    override fun onSuccess(data: String?) {
        captchaHelper?.updateCaptchaState(true, data)
    }

    override fun onFailure(code: String?, message: String?) {
        captchaHelper?.handleCaptchaError(false, code, message)
        // The event is sent even when the helper is null, and a null message or code is logged as
        // the text "null".
        LogManager.newEventBuilder()
            .put("describe", message.toString())
            .put("errCode", code.toString())
            .submit("getLoginResetPasswordCaptcha_ERROR")
    }
}
