package com.melberix.octopus.module.personal.ui

import com.melberix.octopus.ui.CaptchaHelper
import kotlin.jvm.internal.Ref

/**
 * Releases the dialog's captcha helper when the dialog goes away.
 */
internal class CaptchaDismissListener(
    private val captchaHelper: Ref.ObjectRef<CaptchaHelper>
) : () -> Unit {
    override fun invoke() {
        captchaHelper.element?.release()
    }
}
