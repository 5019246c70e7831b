package com.melberix.octopus.module.personal.ui

import android.widget.EditText
import com.melberix.octopus.ui.CaptchaHelper
import kotlin.jvm.internal.Ref

/**
 * Code request of the change-phone dialog: the code for the new number in phoneInput is asked
 * for together with the old number.
 */
internal class OldPhoneCaptchaClickAction(
    private val owner: PersonalAccountManageFragment,
    private val oldPhone: String,
    private val phoneInput: EditText,
    private val captchaHelper: Ref.ObjectRef<CaptchaHelper>
) : (String) -> Unit {
    override fun invoke(phone: String) {
        captchaHelper.element?.let { owner.submitPhoneCaptcha(oldPhone, phoneInput, it) }
    }
}
