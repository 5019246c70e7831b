/*
 * Responds to one exact error code by showing a resolved message, logging the account out, closing
 * every activity and opening HomeActivity in a new task. Any other code, including null, does
 * nothing.
 */
package com.melberix.octopus.account.expiry

import android.app.Application
import android.content.Intent
import com.blankj.utilcode.util.ActivityUtils
import com.melberix.octopus.base.ui.BaseApplication
import com.melberix.octopus.base.ui.helper.ErrorMessageResolver
import com.melberix.octopus.module.home.ui.HomeActivity
import com.melberix.octopus.utils.AccountManager
import com.melberix.octopus.utils.ToastUtils

/**
 * 登录过期统一处理：提示用户、退出登录、跳转首页。
 *
 * isHandlingExpiry 标志位防止处理过程中重入。
 */
object LoginExpiredHandler {

    private const val EXPIRED_ERROR_CODE = "Login-Expired#Login@Codemaster-Student-APP-API"
    private var isHandlingExpiry = false

    /**
     * 处理登录过期。
     *
     * @param errorCode 错误码；不是过期码时本方法不做任何事
     */
    fun handleLoginExpired(errorCode: String?) {
        if (isHandlingExpiry) return
        if (errorCode != EXPIRED_ERROR_CODE) return
        
        // The flag is set before the steps run and cleared after them, so a call made while they
        // run returns early.
        isHandlingExpiry = true
        
        ToastUtils.showToast(ErrorMessageResolver.resolveErrorMessage(errorCode))
        AccountManager.logout()
        ActivityUtils.finishAllActivities()

        val intent = Intent(BaseApplication.instance, HomeActivity::class.java)
        // The intent is started from the application context, outside any activity, so it needs a
        // new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val application: Application? = BaseApplication.instance
        application?.startActivity(intent)
        
        isHandlingExpiry = false
    }
}
