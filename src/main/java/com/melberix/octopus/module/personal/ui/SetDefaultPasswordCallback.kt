/*
 * Handles the result of setting a default password: success closes the given dialog, shows a toast
 * and notifies the owner fragment, while failure shows a toast and logs the error.
 */
package com.melberix.octopus.module.personal.ui

import app.logging.LogManager
import com.melberix.octopus.R
import com.melberix.octopus.ui.CommonDialogFragment
import com.melberix.octopus.utils.AccountManager
import com.melberix.octopus.utils.ToastUtils

internal class SetDefaultPasswordCallback(
    private val fragment: CommonDialogFragment,
    private val owner: PersonalAccountManageFragment
) : AccountManager.ResultCallback<String> {

    override fun onSuccess(data: String?) {
        fragment.dismiss()
        ToastUtils.showToast(owner.getString(R.string.set_success))
        owner.onDefaultPasswordSet()
    }

    override fun onFailure(code: String?, message: String?) {
        // A null or empty server message falls back to password_too_weak.
        if (message.isNullOrEmpty()) {
            ToastUtils.showToast(owner.getString(R.string.password_too_weak))
        } else {
            ToastUtils.showToast(message)
        }
        // describe uses orEmpty, so a null message is logged as empty text rather than "null",
        // unlike code.
        LogManager.newEventBuilder()
            .put("describe", message.orEmpty())
            .put("errCode", code.toString())
            .submit("setDefaultPassword_ERROR")
    }
}
