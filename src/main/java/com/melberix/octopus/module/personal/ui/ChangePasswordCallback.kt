/*
 * Handles the result of a password change made from the account management fragment. Success signs
 * the user out, finishes every activity and opens the login screen; failure picks a toast from the
 * two passwords and the error code, then logs the error.
 */
package com.melberix.octopus.module.personal.ui

import com.blankj.utilcode.util.ActivityUtils
import com.melberix.octopus.R
import com.melberix.octopus.module.account.ui.LoginActivity
import com.melberix.octopus.utils.AccountManager
import com.melberix.octopus.utils.ToastUtils
import app.logging.LogManager

internal class ChangePasswordCallback(
    private val oldPassword: String,
    private val newPassword: String,
    private val owner: PersonalAccountManageFragment
) : AccountManager.ResultCallback<String> {

    override fun onSuccess(data: String?) {
        ToastUtils.showToast(owner.getString(R.string.modify_success))
        AccountManager.logout()
        ActivityUtils.finishAllActivities()
        // owner.activity is read after every activity has been finished and is asserted non-null
        // with !!, so a detached fragment throws here.
        owner.jumpActivity(owner.activity!!, LoginActivity::class.java)
    }

    override fun onFailure(code: String?, message: String?) {
        // If either password is shorter than 6 characters, set_pwd_hint1 is shown; for example,
        // old "abc" with new "abcdefg" lands there.
        if (oldPassword.length >= 6 && newPassword.length >= 6) {
            if (oldPassword != newPassword) {
                ToastUtils.showToast(owner.getString(R.string.set_pwd_hint3))
            } else {
                // Only equal passwords reach this code check. A code containing AC3_5 shows
                // password_too_weak, and any other code shows the server message.
                if (code?.contains("AC3_5") == true) {
                    ToastUtils.showToast(owner.getString(R.string.password_too_weak))
                } else {
                    ToastUtils.showToast(message)
                }
            }
        } else {
            ToastUtils.showToast(owner.getString(R.string.set_pwd_hint1))
        }
        LogManager.newEventBuilder()
            .put("describe", message.toString())
            .put("errCode", code.toString())
            .submit("changePasswordByAccounts_ERROR")
    }
}
