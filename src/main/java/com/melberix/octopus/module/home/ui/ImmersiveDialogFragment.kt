/*
 * DialogFragment base that applies immersive styling on start, and logs instead of dismissing when
 * no fragment manager is attached.
 */
package com.melberix.octopus.module.home.ui

import androidx.fragment.app.DialogFragment
import com.melberix.octopus.base.ui.extensions.showImmersiveDialog
import com.melberix.octopus.base.ui.helper.AppLogger

open class ImmersiveDialogFragment : DialogFragment() {
    override fun onStart() {
        dialog?.run {
            showImmersiveDialog(activity)
        }
        // Runs after the style is applied, because DialogFragment.onStart is where the dialog is
        // shown.
        super . onStart ()
    }

    override fun dismissAllowingStateLoss() {
        if (fragmentManager != null) {
            super.dismissAllowingStateLoss()
        } else {
            AppLogger.errorByClass(this, "fragmentManager == null ! cannot dismiss ImmersiveDialogFragment")
        }
    }
}
