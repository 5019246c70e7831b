/*
 * Phone-number and SMS-code login screen. onBindView hands the inputs, the request-code view and
 * the login button to a CaptchaHelper, which calls back with the phone number to request a code
 * through MelbeRixAccount and is told whether that request succeeded. The login button checks the
 * phone and code lengths and the agreement state from LoginCallback, then starts a silent login
 * whose outcome goes back through that same callback. A soft-input listener is registered in
 * onBindView and removed in onDestroy, where the captcha helper is also released.
 */
package com.melberix.octopus.module.account.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.account.bean.SilentLoginResultVO
import com.melberix.im.SoundEffects
import com.melberix.octopus.R
import com.melberix.octopus.account.expiry.ErrorMessages
import com.melberix.octopus.login.LoginReporter
import com.melberix.octopus.account.bind.isValidPhoneNumber
import com.melberix.octopus.base.ui.BaseFragment
import com.melberix.octopus.base.ui.extensions.asContext
import com.melberix.octopus.base.ui.rx.subscribeIoObserveMain
import com.melberix.octopus.databinding.FragmentPhonenumberLoginBinding
import com.melberix.octopus.ui.CaptchaHelper
import com.melberix.octopus.utils.AccountManager
import com.melberix.octopus.utils.SoftInputMethodHelper
import com.melberix.octopus.utils.ToastUtils
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class PhoneNumberLoginFragment() : BaseFragment<FragmentPhonenumberLoginBinding>() {
    private var loginCallback: LoginCallback? = null
    private var captchaHelper: CaptchaHelper? = null
    /**
     * Kept in one field so the same instance is passed to both addListener and removeListener.
     */
    private val softInputListener: (View) -> Unit = ::onPhoneFieldClick
    private var isActive = true

    /**
     * When the fragment is built through the no-argument constructor, loginCallback stays null and
     * every null-safe callback call below does nothing.
     */
    constructor(callback: LoginCallback?) : this() {
        loginCallback = callback
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_phonenumber_login
    }

    override fun onDestroy() {
        super.onDestroy()

        SoftInputMethodHelper.removeListener(softInputListener)

        captchaHelper?.release()
    }

    @SuppressLint("CheckResult")
    private fun scheduleToastCheck() {
        // Waits 100 ms, then runs checkPhoneLength on the main thread; the subscription's
        // Disposable is not stored.
        Observable.timer(100, TimeUnit.MILLISECONDS)
            .subscribeIoObserveMain().subscribe(::checkPhoneLength)
    }

    private fun checkPhoneLength(@Suppress("UNUSED_PARAMETER") time: Long?) {
        // A toast appears only for exactly 11 characters that fail isValidPhoneNumber while the
        // fragment is visible; 10 characters gives no toast.
        if (mBinding().edPhonenumber.text?.length == 11 && !isPhoneValid() && isVisible) {
            showToast("请输入正确的手机号")
        }
    }

    private fun requestCaptcha(cellphone: String?) {
        // Skipped entirely when the fragment has no context.
        context?.apply {
            MelbeRixAccount.getSilentLoginCapcha(
                asContext(),
                cellphone,
                ::onCaptchaSuccess,
                ::onCaptchaFailed
            )
        }
    }

    private fun onCaptchaSuccess(msg: String?) {
        captchaHelper?.updateCaptchaState(true, msg)
    }

    private fun onCaptchaFailed(code: String?, msg: String?) {
        // A null code or message becomes an empty string before the error text is looked up.
        captchaHelper?.updateCaptchaState(false, ErrorMessages.getErrorMessage(code ?: "", msg ?: ""))
    }

    override fun onBindView(view: View, savedInstanceState: Bundle?) {
        showContentView()

        // The helper calls onCaptchaRequest with the typed phone number; onCaptchaSuccess and
        // onCaptchaFailed then pass the result back to it through updateCaptchaState.
        captchaHelper = CaptchaHelper.builder()
            .setPhoneInput(mBinding().edPhonenumber)
            .setCaptchaInput(mBinding().edCaptcha)
            .setRequestCaptchaView(mBinding().requestCaptcha)
            .setSubmitButton(mBinding().btnLogin)
            .setEnableColor(resources.getColor(R.color.captcha_color_enable))
            .setDisableColor(resources.getColor(R.color.captcha_color_unable))
            .setOnRequestCaptcha(::onCaptchaRequest)
            .build()

        mBinding().apply {
            switchAccountLogin.setOnClickListener(::onSwitchClick)
            btnLogin.setOnClickListener(::onLoginClick)
        }

        // Paired with removeListener in onDestroy.
        SoftInputMethodHelper.addListener(softInputListener)
    }

    private fun onSwitchClick(v: View) {
        switchToAccountLogin()
    }

    private fun onLoginClick(view: View) {
        login()
    }

    private fun onCaptchaRequest(cellphone: String) {
        requestCaptcha(cellphone)
    }

    private fun isCaptchaLengthValid(): Boolean {
        return mBinding().edCaptcha.text?.length == 6
    }

    private fun isPhoneValid(): Boolean {
        // Null text counts as invalid; the length check runs before the format check.
        return mBinding().edPhonenumber.text?.let {
            it.length == 11 && it.toString().isValidPhoneNumber()
        } ?: false
    }

    override fun loadData2() {
    }

    private fun onLoginSuccess(it: SilentLoginResultVO?) {
        loginCallback?.loginResult(true)
    }

    private fun onLoginFailed(code: String?, errorMessage: String?) {
        // Arguments are positional: an empty content, then code in the msg slot and errorMessage
        // in the classify slot.
        loginCallback?.loginResult(false, "", code, errorMessage)
    }

    private fun switchToAccountLogin() {
        isActive = false
        // Swaps in the account-login fragment in the same container and passes the same callback
        // along.
        fragmentManager?.beginTransaction()?.replace(R.id.login_content_frame, AccountLoginFragment.newInstance(loginCallback))?.commit()
    }

    private fun onPhoneFieldClick(view: View) {
        handleFieldClick(view)
    }

    private fun handleFieldClick(view: View) {
        if (view == mBinding().edPhonenumber) {
            scheduleToastCheck()
        }
    }

    private fun login() {
        SoundEffects.playButtonClick()
        val phone = mBinding().edPhonenumber.text.toString()
        val code = mBinding().edCaptcha.text.toString()
        if (isPhoneValid() && isCaptchaLengthValid()) {
            // A null callback counts as unchecked, so without a callback no login request is ever
            // sent; this branch returns without any toast.
            if (loginCallback?.isAgreementChecked() != true) {
                return
            }

            LoginReporter.reportLoginMethod("phoneNumber")
            MelbeRixAccount.silentLogin(
                phone,
                code,
                AccountManager.getProtocolIds(),
                ::onLoginSuccess,
                ::onLoginFailed
            )
        } else {
            // Invalid input closes any open dialog before the toast is shown.
            dismissDialog()
            ToastUtils.showToast("请输入正确的手机号码和验证码")
        }
    }

    override fun loadData() {

    }

    companion object {
        /**
         * Passes the callback through the secondary constructor.
         */
        fun newInstance(callback: LoginCallback?): PhoneNumberLoginFragment {
            return PhoneNumberLoginFragment(callback)
        }
    }
}
