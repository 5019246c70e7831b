package com.melberix.octopus.ui

import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.Utils
import com.melberix.octopus.R
import com.melberix.octopus.account.bind.isValidPhoneNumber
import com.melberix.octopus.utils.ToastUtils
import java.lang.ref.WeakReference

/**
 * Phone + SMS code form: the request view is active while the phone input holds a valid number
 * and no countdown runs; tapping it hands the number to the request listener, and a sent code
 * starts a 60 s countdown on it. The submit view is active while both inputs hold text.
 */
class CaptchaHelper private constructor(private val config: CaptchaConfig) {
    private var timer: CountDownTimer? = null
    private var requestText: CharSequence? = config.textViewRef?.get()?.text

    private val watcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) = updateViews()
    }

    init {
        config.firstEditTextRef?.get()?.addTextChangedListener(watcher)
        config.secondEditTextRef?.get()?.addTextChangedListener(watcher)
        config.textViewRef?.get()?.setOnClickListener {
            val phone = phone()
            val request = config.callback
            if (timer == null && phone.isValidPhoneNumber() && request != null) {
                it.isEnabled = false
                request(phone)
            }
        }
        updateViews()
    }

    private fun phone() = config.firstEditTextRef?.get()?.text?.toString() ?: ""

    private fun updateViews() {
        config.textViewRef?.get()?.let {
            val active = timer == null && phone().isValidPhoneNumber()
            it.isEnabled = active
            it.setTextColor(if (active) config.enableColor else config.unableColor)
        }
        config.viewRef?.get()?.isEnabled = phone().isNotEmpty() &&
                !config.secondEditTextRef?.get()?.text.isNullOrEmpty()
    }

    /**
     * Result of a code request: success starts the countdown, failure shows msg and frees the
     * request view again.
     */
    fun updateCaptchaState(success: Boolean, msg: String?) {
        if (success) {
            startCountdown()
        } else {
            ToastUtils.showToast(msg)
            updateViews()
        }
    }

    /**
     * A failed code request: the request view is freed and the callback gets the result.
     */
    fun handleCaptchaError(success: Boolean, code: String?, msg: String?) {
        stopCountdown()
        config.captchaCallback?.onCaptchaResult(success, code, msg)
    }

    /** Stops the countdown and detaches from the views. */
    fun release() {
        stopCountdown()
        config.firstEditTextRef?.get()?.removeTextChangedListener(watcher)
        config.secondEditTextRef?.get()?.removeTextChangedListener(watcher)
        config.textViewRef?.get()?.setOnClickListener(null)
    }

    private fun startCountdown() {
        timer?.cancel()
        timer = object : CountDownTimer(60_000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                config.textViewRef?.get()?.text =
                    Utils.getApp().getString(R.string.captcha_countdown, (millisUntilFinished / 1000).toInt())
            }

            override fun onFinish() = stopCountdown()
        }.start()
        updateViews()
    }

    private fun stopCountdown() {
        timer?.cancel()
        timer = null
        config.textViewRef?.get()?.text = requestText
        updateViews()
    }

    class Builder {
        private val config = CaptchaConfig()

        fun setRequestCaptchaView(view: TextView) = apply { config.textViewRef = WeakReference(view) }
        fun setPhoneInput(input: EditText) = apply { config.firstEditTextRef = WeakReference(input) }
        fun setCaptchaInput(input: EditText) = apply { config.secondEditTextRef = WeakReference(input) }
        fun setSubmitButton(view: View) = apply { config.viewRef = WeakReference(view) }
        fun setEnableColor(color: Int) = apply { config.enableColor = color }
        fun setDisableColor(color: Int) = apply { config.unableColor = color }
        fun setCallback(callback: CaptchaCallback) = apply { config.captchaCallback = callback }
        fun setOnRequestCaptcha(listener: (String) -> Unit) = apply { config.callback = listener }
        fun build() = CaptchaHelper(config)
    }

    companion object {
        fun builder() = Builder()
    }
}
