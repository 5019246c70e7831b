/*
 * Passes the result of the bind-phone captcha request to the optional captcha helper, and logs
 * each failure as an error event.
 */
package com.melberix.octopus.module.personal.ui

import app.logging.LogManager
import com.melberix.octopus.ui.CaptchaHelper
import com.melberix.octopus.utils.AccountManager

internal class BindPhoneCaptchaCallback(
    private val captchaHelper: CaptchaHelper?
) : AccountManager.ResultCallback<String> {

    override fun onSuccess(data: String?) {
        captchaHelper?.updateCaptchaState(true, data)
    }

    override fun onFailure(code: String?, message: String?) {
        captchaHelper?.handleCaptchaError(false, code, message)
        // A null helper skips only the UI update; the event is still sent, and a null message or
        // code is logged as the text "null" through toString.
        LogManager.newEventBuilder()
            .put("describe", message.toString())
            .put("errCode", code.toString())
            .submit("getUpdateBindPhoneCaptcha_ERROR")
    }
}
