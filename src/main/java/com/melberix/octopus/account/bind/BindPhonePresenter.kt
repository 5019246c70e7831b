/*
 * Connects a bind-phone screen to the account services. It binds a phone with a captcha through
 * AccountManager and reports the outcome to the attached BindPhoneView. It also activates an OAuth
 * login with a stored ticket, and that outcome is only logged. setAuthTicket must run before
 * activate, because activate reads the ticket field at call time.
 */
package com.melberix.octopus.account.bind

import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.account.bean.AuthResultVO
import cn.melberix.android.account.bean.LoginUserInfoVO
import com.melberix.octopus.base.ui.BasePresenter
import com.melberix.octopus.base.ui.BaseView
import com.melberix.octopus.base.ui.helper.AppLogger
import com.melberix.octopus.login.LoginReporter
import com.melberix.octopus.utils.AccountManager

class BindPhonePresenter : BasePresenter<BindPhonePresenter.BindPhoneView>() {

    private var authTicket = ""

    /**
     * Success and failure go only to the private logging methods below; the view is not told.
     */
    fun activate(oauthToken: String? = null) {
        MelbeRixAccount.activateByOauth(authTicket, oauthToken, ::logActivationSuccess, ::logActivationError)
    }

    fun bindPhone(phoneNumber: String, captcha: String) {
        AccountManager.bindPhone(
            phoneNumber = phoneNumber,
            captcha = captcha,
            resultCallback = object : AccountManager.ResultCallback<AuthResultVO> {
                // If no view is attached when this callback fires, the result is dropped.
                override fun onSuccess(data: AuthResultVO?) {
                    view?.finishBindPhone(true)
                }

                override fun onFailure(errCode: String?, errMsg: String?) {
                    view?.finishBindPhone(false, errMsg)
                }
            }
        )
    }

    fun setAuthTicket(value: String) {
        this.authTicket = value
        // 不在日志中输出凭证内容
        AppLogger.logDebug("BindPhonePresenter", "authTicket: ****")
    }

    /**
     * Reports success to the view without making any account call.
     */
    fun finishBinding() {
        view?.finishBindPhone(true)
    }

    private fun logActivationSuccess(userInfo: LoginUserInfoVO) {
        AppLogger.logDebug("BindPhonePresenter", "激活成功, userInfo = ${userInfo.user_info}")
    }

    private fun logActivationError(errCode: String, errMsg: String) {
        AppLogger.logDebug("BindPhonePresenter", "激活登录态错误 errCode = $errCode, errMsg = $errMsg")
        LoginReporter.reportBindPhoneError(errCode, errMsg, "activateAuth")
    }

    interface BindPhoneView : BaseView {
        fun finishBindPhone(isSuccess: Boolean, message: String? = null)
    }
}
