/*
 * Binds a phone number to an account for a user who arrives with an auth ticket, with
 * BindPhonePresenter doing the work. CaptchaHelper ties the phone field, code field,
 * request-captcha view and bind button together, and asks for codes through requestBindCaptcha.
 * Submitting checks both fields, shows a progress dialog and passes the phone and code to the
 * presenter, which answers through finishBindPhone. A successful bind, or confirming the
 * already-bound dialog, posts a LOGIN_SUCCESS event on EventBus instead of navigating here.
 */
package com.melberix.octopus.module.account.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.melberix.im.SoundEffects
import com.melberix.octopus.R
import com.melberix.octopus.account.expiry.ErrorMessages
import com.melberix.octopus.base.ui.BaseMVPFragment
import com.melberix.octopus.base.ui.extensions.setThrottledClickListener
import com.melberix.octopus.account.bind.BindPhonePresenter
import com.melberix.octopus.account.bind.isValidPhoneNumber
import com.melberix.octopus.base.ui.rx.subscribeIoObserveMain
import com.melberix.octopus.databinding.FragmentBindPhoneBinding
import com.melberix.octopus.model.event.NotifyLoginEvent
import com.melberix.octopus.ui.CaptchaCallback
import com.melberix.octopus.ui.CaptchaHelper
import com.melberix.octopus.ui.CommonDialogFragment
import com.melberix.octopus.utils.AccountManager
import com.melberix.octopus.utils.SoftInputMethodHelper
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

/**
 * 绑定手机号
 */
class BindPhoneFragment :
    BaseMVPFragment<FragmentBindPhoneBinding, BindPhonePresenter>(), BindPhonePresenter.BindPhoneView {

    /**
     * Built in onBindView and released in onDestroy, so the captcha callbacks reach it through
     * safe calls.
     */
    private var captchaHelper: CaptchaHelper? = null

    /**
     * Kept in a field so that one reference object is both added to and later removed from
     * SoftInputMethodHelper.
     */
    private val clickListener = ::onClick
    /**
     * Set only by newInstance. When it is empty, onBindView neither gives a ticket to the
     * presenter nor activates it.
     */
    private var authTicket:String = ""

    override fun loadData2() {

    }

    override fun getLayoutId(): Int = R.layout.fragment_bind_phone

    override fun loadData() {

    }

    override fun generatePresenter(): BindPhonePresenter = BindPhonePresenter()

    /**
     * Closes the progress dialog. On success, LoginActivity receives the posted event. On failure,
     * the message is shown as a toast.
     */
    override fun finishBindPhone(success: Boolean, message: String?) {
        dismissDialog()
        if (success) {
            EventBus.getDefault().post(NotifyLoginEvent(NotifyLoginEvent.Type.LOGIN_SUCCESS))
        } else {
            showToast(message)
        }
    }

    /**
     * Both local checks must pass before any request is made. For example, a valid 11-character
     * phone with a 5-character code goes to the toast branch and shows no dialog.
     */
    private fun submitBindPhone() {
        SoundEffects.playButtonClick()
        if (isPhoneValid() && isCaptchaComplete()){
            val phone = mBinding().edPhonenumber.text?.toString()
            val captcha = mBinding().edCaptcha.text?.toString()
            showDialog()
            // Both checks returned true only for non-null text, so both values are present here.
            getOrCreatePresenter()?.bindPhone(phone!!, captcha!!)
        }else{
            showToast("请输入正确的手机号码和验证码")
        }
    }

    @SuppressLint("CheckResult")
    private fun checkPhoneAfterDelay() {
        // Waits 100 ms, then reads the field on the main thread.
        Observable.timer(100,TimeUnit.MILLISECONDS).subscribeIoObserveMain()
            .subscribe {
            mBinding().edPhonenumber.text?.run {
                // Warns only when the input has exactly 11 characters, still fails validation, and
                // the fragment is visible. Shorter input counts as unfinished and gets no warning.
                if (length == 11 && !this@BindPhoneFragment.isPhoneValid() && isVisible) {
                    showToast("请输入正确的手机号")
                }
            }
        }
    }

    /**
     * Null text gives false. The length check runs first, so isValidPhoneNumber is consulted only
     * for 11-character input.
     */
    private fun isPhoneValid() =
        mBinding().edPhonenumber.text?.run {
            length == 11 && toString().isValidPhoneNumber()
        } ?: false

    /**
     * Complete means exactly 6 characters, whatever they are.
     */
    private fun isCaptchaComplete() = mBinding().edCaptcha.text?.run { length == 6 } ?: false

    private fun onClick(v: View) {
        // Only the phone field starts the delayed check. Any other view passed by
        // SoftInputMethodHelper is ignored.
        when (v) {
            mBinding().edPhonenumber -> checkPhoneAfterDelay()
        }
    }

    override fun onBindView(view: View, savedInstanceState: Bundle?) {
        showContentView()

        // The skip text leads to requestCaptcha, which asks the presenter to finish binding.
        mBinding().skipBindPhoneText.setOnClickListener(this::onRequestCaptchaClicked)
        mBinding().btnBindPhone.setOnClickListener (this::onBindClicked)

        captchaHelper = CaptchaHelper.builder()
            .setRequestCaptchaView(mBinding().requestCaptcha)
            .setPhoneInput(mBinding().edPhonenumber)
            .setCaptchaInput(mBinding().edCaptcha)
            .setSubmitButton(mBinding().btnBindPhone)
            .setEnableColor(resources.getColor(R.color.captcha_color_enable))
            .setDisableColor(resources.getColor(R.color.captcha_color_unable))
            .setOnRequestCaptcha(::requestBindCaptcha)
            .setCallback(object : CaptchaCallback {
                // Passes through to the interface's default handling unchanged.
                override fun onCaptchaResult(needCaptcha: Boolean, type: String?, token: String?) {
                    super.onCaptchaResult(needCaptcha, type, token)
                }

                override fun onCancel() {
                    showAlreadyBoundDialog()
                }
            })
            .build()
        // The ticket is set before activate, so the presenter starts with it.
        if(!TextUtils.isEmpty(authTicket)){
            getOrCreatePresenter()?.run {
                setAuthTicket(authTicket)
                activate()
            }
        }
        SoftInputMethodHelper.addListener(clickListener)
    }
    private fun requestBindCaptcha(phone: String) =
        AccountManager.fetchBindPhoneCaptcha(phone, object : AccountManager.ResultCallback<String> {
            override fun onSuccess(msg: String?) { captchaHelper?.updateCaptchaState(true, msg) }
            // A null code or message becomes an empty string before ErrorMessages maps it. The ?:
            // Unit keeps the result Unit when the helper is null.
            override fun onFailure(code: String?, msg: String?) =
                captchaHelper?.updateCaptchaState(false, ErrorMessages.getErrorMessage(code ?: "", msg ?: "")) ?: Unit
        })
    private fun onRequestCaptchaClicked(view:View) = requestCaptcha()
    private fun onBindClicked(view:View) = submitBindPhone()
    private fun requestCaptcha() {
        SoundEffects.playButtonClick()
        getOrCreatePresenter()?.finishBinding()
    }

    fun showAlreadyBoundDialog() {
        dismissDialog()
        val dialog = CommonDialogFragment.newBuilder()
            .setCancelable(true)
            .setContentLayoutId(R.layout.layout_phone_already_bound)
            .setOnCreatedListener { contentView: View, _ ->
                contentView.findViewById<View>(R.id.confirm_button)
                    .setThrottledClickListener {
                        SoundEffects.playButtonClick()
                        // Logs the current account out, then reports success, which posts
                        // LOGIN_SUCCESS just as a completed bind does.
                        AccountManager.logout()
                        finishBindPhone(true)
                    }
            }
            .build()
        dialog.show(childFragmentManager, "already_bound_dialog")
    }

    override fun onDestroy() {
        super.onDestroy()
        SoftInputMethodHelper.removeListener(clickListener)
        captchaHelper?.release()
    }

    companion object {
        private val TAG = BindPhoneFragment::class.java.simpleName
        /**
         * Used by LoginActivity for BIND_PHONE events. The ticket is read once, in onBindView.
         */
        fun newInstance(authTicket:String):BindPhoneFragment{
            val fragment = BindPhoneFragment()
            fragment.authTicket = authTicket
            return fragment
        }

    }
}
