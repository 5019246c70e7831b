/*
 * Fills a confirm/cancel dialog for a QQ or WeChat account, chosen by isQQ. When isUnbind is true
 * it asks to confirm an unbind; otherwise it reports a failed bind. Only the unbind case calls the
 * owner's unbind method, and every button press closes the dialog.
 */
package com.melberix.octopus.module.personal.ui

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.melberix.octopus.base.ui.extensions.setThrottledClickListener
import com.melberix.octopus.R
import com.melberix.octopus.ui.CommonDialogFragment

internal class UnbindResultDialogBinder(
    private val isUnbind: Boolean,
    private val isQQ: Boolean,
    private val owner: PersonalAccountManageFragment
) {

    fun bindDialog(view: View, fragment: CommonDialogFragment) {
        val confirmButton = view.findViewById<Button>(R.id.logout_confirm_btn)
        val cancelButton = view.findViewById<Button>(R.id.logout_cancel_btn)
        val titleView = view.findViewById<TextView>(R.id.logout_title)
        val tipView = view.findViewById<TextView>(R.id.logout_tip)
        // Unbind mode keeps the layout's button texts and the cancel button.
        if (isUnbind) {
            titleView.text = owner.getString(R.string.remove_bind)
            if (isQQ) {
                tipView.text = owner.getString(R.string.qq_unbind)
            } else {
                tipView.text = owner.getString(R.string.wx_unbind)
            }
        } else {
            // Failure mode relabels confirm and hides cancel, leaving a single acknowledge button.
            titleView.text = owner.getString(R.string.fail_bind)
            confirmButton.text = owner.getString(R.string.home_i_known)
            cancelButton.visibility = View.GONE
            if (isQQ) {
                tipView.text = owner.getString(R.string.qq_fail_bind)
            } else {
                tipView.text = owner.getString(R.string.wx_fail_bind)
            }
        }

        // Cancel can only be pressed in unbind mode, because failure mode hides it.
        cancelButton.setThrottledClickListener {
            fragment.dismiss()
        }

        // Confirm always dismisses the dialog; in unbind mode it first starts the QQ or WeChat
        // unbind on the owner.
        confirmButton.setThrottledClickListener {
            if (isUnbind) {
                if (isQQ) {
                    owner.unbindQq()
                } else {
                    owner.unbindWechat()
                }
            }
            fragment.dismiss()
        }
    }
}
