/*
 * Wires up the password dialog for the account management fragment, with behaviour chosen by
 * editPwdType. Type 1 sets a default password, type 2 changes it with the phone and code held
 * here, and type 3 changes it from the old password. Three text watchers re-run the owner's button
 * state check on each edit. The confirm button checks the input and calls the matching owner flow.
 * The two eye icons flip visibility flags stored on the owner, so all state beyond the views lives
 * in the owner fragment.
 */
package com.melberix.octopus.module.personal.ui

import android.text.Editable
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.melberix.octopus.base.ui.extensions.setThrottledClickListener
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.extensions.setClickListener
import com.melberix.octopus.base.ui.helper.ReportHelper
import com.melberix.octopus.ui.CommonDialogFragment
import com.melberix.octopus.utils.ToastUtils

/**
 * phone and code are read only by the type 2 branch of the confirm click.
 */
internal class PasswordDialogBinder(
    private val editPwdType: Int,
    private val owner: PersonalAccountManageFragment,
    private val phone: String,
    private val code: String
) {

    /**
     * The view must contain every id looked up below. fragment is used only by being passed to the
     * type 1 flow.
     */
    fun bindPasswordDialog(view: View, fragment: CommonDialogFragment) {
        val titleView = view.findViewById<TextView>(R.id.tv_pwd_title)
        val surePwd = view.findViewById<Button>(R.id.sure_pwd)
        val editTextOne = view.findViewById<EditText>(R.id.et_pwd_one)
        val editTextTwo = view.findViewById<EditText>(R.id.et_pwd_two)
        val editTextThree = view.findViewById<EditText>(R.id.et_pwd_three)
        val switchTwo = view.findViewById<ImageView>(R.id.password_switch_two)
        val switchThree = view.findViewById<ImageView>(R.id.password_switch_three)
        // Type 3 also shows the first field, which the other types keep hidden
        when (editPwdType) {
            1 -> {
                titleView.text = owner.getString(R.string.set_pwd_title)
            }
            2 -> {
                surePwd.text = owner.getString(R.string.sure_modify)
            }
            else -> {
                editTextOne.visibility = View.VISIBLE
                editTextOne.transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }
        editTextOne.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Type 3 checks all three fields. The other types check only the new and confirm
            // fields, and they pass the confirm field first.
            override fun afterTextChanged(editable: Editable?) {
                if (editPwdType == 3) {
                    owner.updateButtonState3(editTextOne, editTextTwo, editTextThree, surePwd)
                } else {
                    owner.updateButtonState2(editTextThree, editTextTwo, surePwd)
                }
            }
        })
        // Types 1 and 2 replace the second field's hint with the length rule text; type 3 keeps
        // the hint from the layout.
        if (editPwdType != 3) {
            editTextTwo.hint = owner.getString(R.string.set_pwd_hint1)
        }
        editTextTwo.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // This uses the same dispatch as the first watcher, so the button state is recomputed
            // whichever field changes.
            override fun afterTextChanged(editable: Editable?) {
                if (editPwdType == 3) {
                    owner.updateButtonState3(editTextOne, editTextTwo, editTextThree, surePwd)
                } else {
                    owner.updateButtonState2(editTextThree, editTextTwo, surePwd)
                }
            }
        })

        if (editPwdType != 3) {
            editTextThree.hint = owner.getString(R.string.set_pwd_hint2)
        }
        editTextThree.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                if (editPwdType == 3) {
                    owner.updateButtonState3(editTextOne, editTextTwo, editTextThree, surePwd)
                } else {
                    owner.updateButtonState2(editTextThree, editTextTwo, surePwd)
                }
            }
        })
        // The field texts are read at click time rather than taken from the watchers.
        surePwd.setThrottledClickListener {
            val oldPassword = editTextOne.text.toString()
            val newPassword = editTextTwo.text.toString()
            val confirmPassword = editTextThree.text.toString()
            // Type 3 passes all three values straight to the owner, without the local length and
            // match checks used by the other types.
            if (editPwdType == 3) {
                owner.changePassword(oldPassword, newPassword, confirmPassword)
                // Each branch reports its exposure id right after starting the owner call, without
                // waiting for the result.
                ReportHelper.reportExposure(3025)
            } else {
                // Both values need at least 6 characters. For example, "12345" with "123456" shows
                // set_pwd_hint1, while "123456" with "123457" shows set_pwd_hint3.
                if (newPassword.length >= 6 && confirmPassword.length >= 6) {
                    if (newPassword != confirmPassword) {
                        ToastUtils.showToast(owner.getString(R.string.set_pwd_hint3))
                    } else {
                        // Only types 1 and 2 start a flow; any other non-3 value passes the checks
                        // and does nothing.
                        when (editPwdType) {
                            1 -> {
                                owner.setDefaultPasswordFlow(newPassword, confirmPassword, fragment)
                                ReportHelper.reportExposure(3023)
                            }
                            2 -> {
                                owner.changePasswordByPhone(newPassword, phone, code)
                                ReportHelper.reportExposure(3024)
                            }
                        }
                    }
                } else {
                    ToastUtils.showToast(owner.getString(R.string.set_pwd_hint1))
                }
            }
        }

        switchTwo.setClickListener {
            // togglePasswordVisibility receives the flag before it is flipped; the flag is then
            // inverted, so the next tap passes the opposite value.
            owner.togglePasswordVisibility(owner.isPasswordVisibleTwo, switchTwo, editTextTwo)
            owner.isPasswordVisibleTwo = !owner.isPasswordVisibleTwo
        }

        switchThree.setClickListener {
            // The third field keeps its own flag on the owner, separate from the second field's
            // flag.
            owner.togglePasswordVisibility(owner.isPasswordVisibleThree, switchThree, editTextThree)
            owner.isPasswordVisibleThree = !owner.isPasswordVisibleThree
        }
    }
}
