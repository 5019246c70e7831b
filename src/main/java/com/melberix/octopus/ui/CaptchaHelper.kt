package com.melberix.octopus.ui

import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.melberix.octopus.R
import com.melberix.octopus.account.bind.isValidPhoneNumber
import com.melberix.octopus.utils.AccountManager
import com.melberix.octopus.utils.ToastUtils

/**
 * Phone number + SMS code form: the code view requests a bind-phone code for a valid number and
 * then counts down 60 s; the submit button is enabled only with a valid number and a code.
 */
class CaptchaHelper private constructor(private val builder: Builder) {
    private var timer: CountDownTimer? = null

    private val watcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) = updateViews()
    }

    init {
        builder.phoneInput?.addTextChangedListener(watcher)
        builder.codeInput?.addTextChangedListener(watcher)
        builder.codeView?.setOnClickListener { requestCode() }
        updateViews()
    }

    private fun phone() = builder.phoneInput?.text?.toString() ?: ""

    private fun updateViews() {
        val phoneValid = phone().isValidPhoneNumber()
        if (timer == null) {
            builder.codeView?.isEnabled = phoneValid
            builder.codeView?.setTextColor(if (phoneValid) builder.activeColor else builder.inactiveColor)
        }
        builder.button?.isEnabled = phoneValid && !builder.codeInput?.text.isNullOrEmpty()
    }

    private fun requestCode() {
        val phone = phone()
        if (!phone.isValidPhoneNumber() || timer != null) return
        AccountManager.fetchBindPhoneCaptcha(phone, object : AccountManager.ResultCallback<String> {
            override fun onSuccess(result: String?) {
                startCountdown()
                builder.callback?.onCaptchaResult(true, phone, result)
            }

            override fun onFailure(errorCode: String?, errorMessage: String?) {
                ToastUtils.showToast(errorMessage)
                builder.callback?.onCaptchaResult(false, phone, null)
            }
        })
    }

    private fun startCountdown() {
        val codeView = builder.codeView ?: return
        codeView.isEnabled = false
        codeView.setTextColor(builder.inactiveColor)
        timer = object : CountDownTimer(60_000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                codeView.text = codeView.context.getString(R.string.captcha_countdown, millisUntilFinished / 1000)
            }

            override fun onFinish() {
                codeView.text = codeView.context.getString(R.string.captcha_request_again)
                timer = null
                updateViews()
            }
        }.start()
    }

    /** Stops the countdown and detaches from the views, e.g. when the form's dialog goes away. */
    fun hide() {
        timer?.cancel()
        timer = null
        builder.phoneInput?.removeTextChangedListener(watcher)
        builder.codeInput?.removeTextChangedListener(watcher)
        builder.codeView?.setOnClickListener(null)
    }

    class Builder {
        internal var codeView: TextView? = null
        internal var button: Button? = null
        internal var phoneInput: EditText? = null
        internal var codeInput: EditText? = null
        internal var activeColor: Int = 0
        internal var inactiveColor: Int = 0
        internal var callback: CaptchaCallback? = null

        fun withCodeView(view: TextView) = apply { codeView = view }
        fun withButton(view: Button) = apply { button = view }
        fun withPhoneInput(input: EditText) = apply { phoneInput = input }
        fun withCodeInput(input: EditText) = apply { codeInput = input }
        fun withActiveColor(color: Int) = apply { activeColor = color }
        fun withInactiveColor(color: Int) = apply { inactiveColor = color }
        fun withCallback(callback: CaptchaCallback) = apply { this.callback = callback }
        fun build() = CaptchaHelper(this)
    }

    object CaptchaHelperFactory {
        fun builder() = Builder()
    }
}
