package com.melberix.octopus.module.personal.ui

import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import com.melberix.octopus.account.bind.isValidPhoneNumber

/**
 * Enables the button only while the input holds a valid phone number.
 */
internal class PhoneInputWatcher(private val button: Button) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        button.isEnabled = s.toString().isValidPhoneNumber()
    }
}
