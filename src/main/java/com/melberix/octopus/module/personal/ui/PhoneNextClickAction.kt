package com.melberix.octopus.module.personal.ui

import android.view.View
import android.widget.EditText
import com.melberix.octopus.R
import com.melberix.octopus.ui.CommonDialogFragment

/**
 * Next step of the change-phone dialog: closes it and opens the code dialog for the new phone,
 * carrying the old number that was entered.
 */
internal class PhoneNextClickAction(
    private val oldPhoneInput: EditText,
    private val owner: PersonalAccountManageFragment,
    private val dialog: CommonDialogFragment
) : (View) -> Unit {
    override fun invoke(view: View) {
        val oldPhone = oldPhoneInput.text.toString()
        dialog.dismiss()
        owner.showVisitorUserDialog(owner.getString(R.string.change_phone), owner.surePhoneTag, oldPhone, false)
    }
}
