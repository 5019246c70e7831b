/*
 * Account-and-password login screen. Two text watchers enable the login button only while both
 * fields are non-empty. Login starts from the button or the keyboard action on the password field.
 * It checks the host's agreement state through LoginCallback, then calls
 * MelbeRixAccount.loginByAccount and passes success or failure back to that callback. A button
 * swaps this fragment for the phone-number login fragment and hands over the same callback.
 */
package com.melberix.octopus.module.account.ui

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.account.bean.AccountLoginResultVO
import com.melberix.im.SoundEffects
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.BaseFragment
import com.melberix.octopus.base.ui.extensions.asContext
import com.melberix.octopus.base.ui.extensions.setClickListener
import com.melberix.octopus.base.ui.extensions.setThrottledClickListener
import com.melberix.octopus.databinding.FragmentAccountLoginBinding
import com.melberix.octopus.login.LoginReporter
import com.melberix.octopus.utils.ToastUtils
import com.melberix.octopus.utils.analytics.AnalyticsKeys
import com.melberix.octopus.utils.analytics.ClickEventTracker

class AccountLoginFragment(private var callback: LoginCallback? = null) :
    BaseFragment<FragmentAccountLoginBinding>() {

    /**
     * Both flags start false to match the button being disabled in onBindView. The two watchers
     * update them and decide the button state together.
     */
    private var isAccountValid = false
    private var isPasswordValid = false
    /**
     * Tracks whether the password is shown. The first toggle reveals it.
     */
    private var mIsDisplay = false

    private val phoneWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        // Clearing the field always disables the button. Typing enables it only when the password
        // flag is already true, so the order in which the fields are filled does not matter.
        override fun afterTextChanged(s: Editable) {
            if (TextUtils.isEmpty(s.toString())) {
                mBinding().btnLogin.isEnabled = false
                isAccountValid = false
            } else {
                isAccountValid = true
                if (isPasswordValid && isAccountValid) {
                    mBinding().btnLogin.isEnabled = true
                }
            }
        }
    }

    private val passwordWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        // Mirrors the account watcher, so the button is enabled only when both fields hold text.
        override fun afterTextChanged(s: Editable) {
            if (TextUtils.isEmpty(s.toString())) {
                mBinding().btnLogin.isEnabled = false
                isPasswordValid = false
            } else {
                isPasswordValid = true
                if (isPasswordValid && isAccountValid) {
                    mBinding().btnLogin.isEnabled = true
                }
            }
        }
    }
    override fun getLayoutId() = R.layout.fragment_account_login

    override fun onBindView(view: View, bundle: Bundle?) {
        showContentView()
        // The button starts disabled because the watchers only react to later edits, not to the
        // initial empty text.
        mBinding().btnLogin.isEnabled = false
        // 按钮防抖动
        mBinding().btnPhone.setThrottledClickListener { onPhoneLoginClick() }
        mBinding().btnLogin.setThrottledClickListener { onLoginClick() }
        mBinding().passwordSwitchLayout.setClickListener { onPwdSwitchClick() }
        mBinding().edAccount.setOnEditorActionListener { view, actionId, event -> onAccountEditorAction(view, actionId, event) }
        mBinding().edAccount.addTextChangedListener(phoneWatcher)

        SoundEffects.playButtonClick()
        mBinding().edPwd.setOnEditorActionListener { view, actionId, event -> onPwdEditorAction(view, actionId, event) }
        mBinding().edPwd.addTextChangedListener(passwordWatcher)
    }

    private fun onPwdEditorAction(
        view: TextView,
        actionId: Int,
        event: KeyEvent?
    ): Boolean {
        // Checking ACTION_DOWN keeps a hardware Enter press from starting login a second time on
        // key up. This path skips the button's enabled state, so login() repeats the empty-field
        // check.
        if (actionId == EditorInfo.IME_ACTION_SEND
            || actionId == EditorInfo.IME_ACTION_DONE
            || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)
        ) {
            login()
        }
        // Returning false lets the IME still do its default handling after this method runs.
        return false
    }

    private fun onPwdSwitchClick() {
        togglePasswordVisibility()
    }

    private fun onAccountEditorAction(
        view: TextView,
        actionId: Int,
        event: KeyEvent?
    ): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEND
            || actionId == EditorInfo.IME_ACTION_DONE
            || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)
        ) {
            // Pressing Enter or Done on the account field moves focus to the password field
            // instead of logging in.
            mBinding().edPwd.requestFocus()
        }
        return false
    }

    private fun onPhoneLoginClick() {
        switchToPhoneLogin()
    }

    private fun onLoginClick() {
        login()
    }

    private fun login() {
        // The click is tracked and the sound played before validation, so attempts with empty
        // fields are recorded too.
        ClickEventTracker.apply {
            val names = AnalyticsKeys
            trackClick(
                names.clickEventName(),
                names.pageName() to names.loginButtonName()
            )
        }
        SoundEffects.playButtonClick()
        val account = mBinding().edAccount.text?.toString()
        val password = mBinding().edPwd.text?.toString()
        if (account.isNullOrEmpty() || password.isNullOrEmpty()) {
            ToastUtils.showToast("账号密码不能为空！")
            return
        }
        // When callback is null or the agreement is unchecked, nothing further happens and no
        // message is shown here. The host is left to prompt the user.
        if (callback?.isAgreementChecked() == true) {
            LoginReporter.reportLoginMethod("account")
            // The result comes back asynchronously. Success calls onLoginSuccess, and errors go to
            // onLoginError, which forwards the code and message to the callback.
            MelbeRixAccount.loginByAccount(
                activity?.asContext(),
                account,
                password,
                ::onLoginSuccess
            ) { errorCode, errorMsg ->
                onLoginError(
                    errorCode,
                    errorMsg
                )
            }
        }
    }

    private fun onLoginSuccess(vo: AccountLoginResultVO) {
        callback?.loginResult(true)
    }

    private fun onLoginError(errorCode: String, errorMsg: String) {
        callback?.loginResult(false, "", errorCode, errorMsg)
    }

    private fun switchToPhoneLogin() {
        ClickEventTracker.apply {
            val names = AnalyticsKeys
            trackClick(
                names.clickEventName(),
                names.pageName() to names.phoneLoginButtonName()
            )
        }
        SoundEffects.playButtonClick()
        // fragmentManager is null once the fragment is detached, and then no switch happens. The
        // transaction is not added to the back stack, so Back does not return to this screen.
        fragmentManager?.beginTransaction()?.apply {
            // The same callback is passed on, so the phone login reports results to the same host.
            replace(R.id.login_content_frame, PhoneNumberLoginFragment.newInstance(callback))
            commit()
        }
    }

    private fun togglePasswordVisibility() {
        if (mIsDisplay) {
            mBinding().passwordSwitch.setImageResource(R.drawable.eye_switch_on)
            // Going back to the hidden state needs TYPE_CLASS_TEXT combined with the password
            // variation.
            mBinding().edPwd.inputType =
                InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
        } else {
            mBinding().passwordSwitch.setImageResource(R.drawable.eye_switch_off)
            mBinding().edPwd.inputType =
                InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        }
        // The flag is flipped after the branch, so each call reverses the state that the previous
        // call set.
        mIsDisplay = !mIsDisplay
    }

    companion object {
        private var TAG: String = AccountLoginFragment::class.java.simpleName

        /**
         * Factory used when the login container switches back to this screen, passing along the
         * host's callback.
         */
        fun newInstance(callback: LoginCallback?) = AccountLoginFragment(callback)
    }

    override fun loadData() {
    }

    override fun loadData2() {
    }
}
