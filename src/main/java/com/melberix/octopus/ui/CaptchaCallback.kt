/*
 * Callback contract for a captcha flow: cancel must be implemented, while the result hook does
 * nothing unless overridden.
 */
package com.melberix.octopus.ui

 interface CaptchaCallback {
    fun onCancel()
    fun onCaptchaResult(success: Boolean, ticket: String? = null, randStr: String? = null){}
}
