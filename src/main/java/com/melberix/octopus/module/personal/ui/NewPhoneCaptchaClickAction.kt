package com.melberix.octopus.module.personal.ui

import android.widget.EditText
import com.melberix.octopus.ui.CaptchaHelper
import kotlin.jvm.internal.Ref

/**
 * Code request of the modify-password dialog: asks for the reset code of the number in
 * phoneInput.
 */
internal class NewPhoneCaptchaClickAction(
    private val owner: PersonalAccountManageFragment,
    private val phoneInput: EditText,
    private val captchaHelper: Ref.ObjectRef<CaptchaHelper>
) : (String) -> Unit {
    override fun invoke(phone: String) {
        captchaHelper.element?.let { owner.submitResetCode(phoneInput, it) }
    }
}
