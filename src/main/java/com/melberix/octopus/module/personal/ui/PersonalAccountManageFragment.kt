/*
 * Drives the account settings screen, where the user binds a phone number, WeChat and QQ, sets or
 * changes a password, and opens account cancellation. Each row's click handler reads state flags
 * (phoneBound, passwordSet, usernameSet, wechatBound, qqBound) to pick a dialog, and the dialogs
 * hand their input to AccountManager or the account SDK. Results come back through callbacks.
 * fetchAuthResult feeds applyAuthResult, which fills the phone and password rows, and
 * checkBindStatus refreshes the WeChat and QQ rows. A bind or unbind first sets isBinding, which
 * the shared success listener reads to pick its toast before it re-checks bind status.
 */
package com.melberix.octopus.module.personal.ui

import android.animation.ObjectAnimator
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.logging.LogManager
import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.account.bean.AuthResultVO
import cn.melberix.android.account.bean.BindStatusVO
import cn.melberix.android.account.listener.NetFailResultListener
import cn.melberix.android.account.listener.NetSuccessResultListener
import cn.melberix.android.account.listener.WechatCodeListener
import com.blankj.utilcode.util.ActivityUtils
import com.melberix.octopus.base.ui.extensions.setThrottledClickListener
import com.melberix.octopus.R
import com.melberix.octopus.login.LoginReporter
import com.melberix.octopus.account.expiry.ErrorMessages
import com.melberix.octopus.base.ui.BaseFragment
import com.melberix.octopus.base.ui.helper.AppLogger
import com.melberix.octopus.base.ui.helper.ReportHelper
import com.melberix.octopus.databinding.FragmentAccountManageBinding
import com.melberix.octopus.module.account.ui.LoginActivity
import com.melberix.octopus.ui.CaptchaCallback
import com.melberix.octopus.ui.CaptchaHelper
import com.melberix.octopus.ui.CommonDialogFragment
import com.melberix.octopus.ui.OpenWebViewActivity
import com.melberix.octopus.utils.AccountManager
import com.melberix.octopus.utils.ResourceUtils
import com.melberix.octopus.utils.ToastUtils
import com.tencent.mm.opensdk.diffdev.OAuthErrCode
import kotlin.jvm.internal.Ref

/**
 * Fragment whose string-tag constants both name the shown dialogs and select the behaviour of the
 * shared captcha dialog.
 */
class PersonalAccountManageFragment : BaseFragment<FragmentAccountManageBinding>() {

    // 微信二维码弹窗
    var qrDialog: CommonDialogFragment? = null

    /**
     * The same tag is used to show the WeChat QR dialog and to look it up again when the QR image
     * arrives.
     */
    private val qrDialogTag = "wx_qr_dialog"
    /**
     * Assigned only when showBindDialog's content is created. showWechatQrcode cancels it, so it
     * must be set before a QR code can be shown.
     */
    lateinit var animator: ObjectAnimator

    /**
     * Neither flag is read or written anywhere in this class.
     */
    var wechatRebind = false
    var qqRebind = false

    // 是否已绑定微信
    var wechatBound = false

    // 是否已绑定QQ
    var qqBound = false
    /**
     * True for bind calls and false for unbind calls; onBindSuccess reads it to choose between the
     * bind and unbind toast.
     */
    var isBinding = false
        private set

    /**
     * These three flags only ever change from false to true, inside applyAuthResult. A later
     * result with an empty phone number or username does not clear them.
     */
    var phoneBound = false
        private set
    var usernameSet = false
        private set
    var passwordSet = false
        private set
    // 密码弹窗中第二、三个输入框的明文显示状态
    var isPasswordVisibleTwo = false
    var isPasswordVisibleThree = false
    /**
     * These values double as fragment tags for showVisitorUserDialog and as the switch that
     * decides its captcha source, button label and confirm action.
     */
    val bindPhoneTag = "bind_phone"
    val surePhoneTag = "sure_new_phone"
    val modifyPasswordTag = "modify_password"

    // 绑定与解绑成功回调：刷新绑定状态
    private val successListener = NetSuccessResultListener<String> { onBindSuccess(it) }

    // 绑定与解绑失败回调：显示错误提示
    private val failListener =
        NetFailResultListener { errCode: String, describe: String ->
            onBindFailure(errCode, describe)
        }

    // 微信授权码与二维码回调：处理扫码结果与渲染二维码图片
    private val wechatListener = object : WechatCodeListener {
        // Callbacks from the WeChat SDK are dropped while the fragment is hidden or detached,
        // because the handlers touch views and resources.
        override fun onAuthFinish(errCode: OAuthErrCode?) {
            if (!isVisible || isDetached) return
            onWechatAuthFinish(errCode)
        }

        // The QR bytes are handed on only while the fragment is visible, so an image that arrives
        // late is ignored.
        override fun onAuthGotQrcode(qrcode: ByteArray?) {
            if (!isVisible || isDetached) return
            showWechatQrcode(qrcode)
        }
    }

    // 验证码回调：失败时提示，手机号已绑定时提示
    private val captchaCallback = object : CaptchaCallback {
        // A successful captcha result does nothing here; only failures surface the message text.
        override fun onCaptchaResult(success: Boolean, code: String?, message: String?) {
            if (!success) {
                showToast(message)
            }
        }

        // Cancelling the captcha shows the "phone already bound" string.
        override fun onCancel() {
            showToast(getString(R.string.str_phone_is_bind_already))
        }
    }

    /**
     * Shared success path for WeChat and QQ bind and unbind. After the toast it calls
     * checkBindStatus, so the rows and qrDialog update from the server state rather than being
     * assumed.
     */
    private fun onBindSuccess(s: String) {
        if (!isVisible || isDetached) return
        if (isBinding) {
            ToastUtils.showToast(getString(R.string.success_bind))
        } else {
            ToastUtils.showToast(getString(R.string.success_unbind))
        }
        checkBindStatus()
    }

    /**
     * 更新按钮状态
     *
     */
    internal fun updateButtonState2(input1: EditText, input2: EditText, enterBtn: Button) {
        // The button is enabled only when both fields are non-empty, with the colour switched to
        // match; whitespace counts as content.
        if (input1.text.toString().isNotEmpty() && input2.text.toString().isNotEmpty()) {
            enterBtn.isEnabled = true
            enterBtn.setTextColor(resources.getColor(R.color.color_636363))
        } else {
            enterBtn.isEnabled = false
            enterBtn.setTextColor(resources.getColor(R.color.color_b7c3cc))
        }
    }

    internal fun updateButtonState3(
        etNickName: EditText,
        edPassword: EditText,
        edPwdConfirm: EditText,
        button: Button,
    ) {
        // Same rule as updateButtonState2 applied to three fields: any one empty field disables
        // the button.
        if (etNickName.text.toString().isNotEmpty() && edPassword.text.toString().isNotEmpty() &&
            edPwdConfirm.text.toString().isNotEmpty()
        ) {
            button.isEnabled = true
            button.setTextColor(resources.getColor(R.color.color_636363))
        } else {
            button.isEnabled = false
            button.setTextColor(resources.getColor(R.color.color_b7c3cc))
        }
    }

    private fun onBindFailure(errCode: String, describe: String) {
        if (!isVisible || isDetached) return
        // The raw code and description pass through ErrorMessages to produce the toast text, then
        // both are logged under the bindWXQQ_ERROR event.
        showToast(ErrorMessages.getErrorMessage(errCode.toString(), describe.toString()))
        LogManager.newEventBuilder().put("describe", describe).put("errCode", errCode)
            .submit("bindWXQQ_ERROR")
    }

    /**
     * Classifies the WeChat auth result. Success, timeout, cancel and stop pass silently; a JSON
     * decode error gets its own toast; anything else, including null, is logged with an
     * unknown-error toast.
     */
    private fun onWechatAuthFinish(errCode: OAuthErrCode?) {
        val handled: Boolean = when (errCode) {
            OAuthErrCode.WechatAuth_Err_OK,
            OAuthErrCode.WechatAuth_Err_Timeout,
            OAuthErrCode.WechatAuth_Err_Cancel,
            OAuthErrCode.WechatAuth_Err_Auth_Stopped,
            -> true

            OAuthErrCode.WechatAuth_Err_JsonDecodeErr -> {
                showToast(getString(R.string.err_http_json_error))
                false
            }

            else -> { // 其他错误，提示未知错误
                // A null errCode lands here too, so the report at the end sends the string "null".
                AppLogger.error("onAuthFinish: 错误码：$errCode")
                showToast(getString(R.string.unkown_error))
                false
            }
        }
        // Only results not marked handled are reported. For example, WechatAuth_Err_Cancel sends
        // nothing, while WechatAuth_Err_JsonDecodeErr reports its enum name.
        if (!handled) {
            LoginReporter.reportWechatQrcodeAuth(errCode.toString())
        }
    }

    private fun showWechatQrcode(qrcode: ByteArray?) {
        // The bytes are decoded to a bitmap before the dialog lookup, so decoding happens even if
        // no dialog is found.
        val bitmap = BitmapFactory.decodeByteArray(qrcode!!, 0, qrcode.size)
        // If no fragment has the QR tag, nothing happens and the image is discarded.
        val dialog = childFragmentManager.findFragmentByTag(qrDialogTag)
        dialog?.let {
            // With the dialog view present, the spinning loader and loading text are hidden and
            // the QR image takes their place.
            it.view?.let { view ->
                val qrView = view.findViewById<ImageView>(R.id.bind_qr)
                val qrLoading = view.findViewById<ImageView>(R.id.bind_loading)
                val justLoadingTv = view.findViewById<TextView>(R.id.tv_just_loading)
                animator.cancel()
                qrLoading.visibility = View.GONE
                justLoadingTv.visibility = View.GONE
                qrView.visibility = View.VISIBLE
                qrView.setImageBitmap(bitmap)
            } ?: run {
                // If the dialog exists but has no view yet, a new bind dialog is shown. Its
                // creation starts another bindWechat request.
                showBindDialog()
            }
        }
    }

    /**
     * 提交重置密码验证码
     */
    internal fun submitResetCode(input: EditText, helper: CaptchaHelper) {
        // Requests the password-reset captcha for the typed value; ResetPasswordCaptchaCallback
        // receives the helper so it can act on the result.
        AccountManager.fetchChangePasswordCaptcha(
            input.text.toString(),
            ResetPasswordCaptchaCallback(helper),
        )
    }

    /**
     * 提交原手机验证码
     */
    internal fun submitPhoneCaptcha(phone: String, captcha: EditText, helper: CaptchaHelper) {
        // The phone is passed in as a string while the captcha is read from the field at call
        // time.
        AccountManager.fetchChangePhoneCaptcha(phone, captcha.text.toString(), BindPhoneCaptchaCallback(helper))
    }

    /**
     * 设置初始密码
     */
    internal fun setDefaultPasswordFlow(nickname: String, pwdConfirm: String, dialog: CommonDialogFragment) {
        // The callback gets both the dialog and this fragment; onDefaultPasswordSet below is the
        // fragment-side hook that refreshes the password row.
        AccountManager.setDefaultPassword(nickname, pwdConfirm, SetDefaultPasswordCallback(dialog, this))
    }

    /**
     * The int tag is passed straight to PasswordDialogBinder, which binds the layout. The shown
     * callers use 1 after a phone bind, 2 after captcha verification and 3 when only a username is
     * set.
     */
    private fun showSetPasswordDialog(tag: Int, tips: String, phoneNumber: String) {
        CommonDialogFragment.newBuilder()
            .setContentLayoutId(R.layout.layout_set_pwd)
            .setCancelable(true)
            .setOnCreatedListener(
                PasswordDialogBinder(tag, this, tips, phoneNumber)::bindPasswordDialog,
            )
            .build()
            .show(childFragmentManager, "set_password_dialog")
    }

    /**
     * First step of changing the phone number. The shared nickname layout is relabelled for
     * entering the old phone number.
     */
    private fun showModifyPhoneDialog() {
        CommonDialogFragment.newBuilder()
            .setContentLayoutId(R.layout.layout_nick_name)
            .setCancelable(true)
            .setOnCreatedListener { contentView, dialog ->
                contentView.findViewById<TextView>(R.id.tv_change_name)
                    .text = getString(R.string.change_phone)
                val enterBtn = contentView.findViewById<Button>(R.id.save_name)
                val etNickName = contentView.findViewById<EditText>(R.id.et_nick_name)
                enterBtn.text = getString(R.string.next_step)
                etNickName.hint = getString(R.string.input_phone_old)
                etNickName.inputType = InputType.TYPE_CLASS_PHONE
                // PhoneInputWatcher receives the button and reacts as the number is typed.
                etNickName.addTextChangedListener(PhoneInputWatcher(enterBtn))
                // The action is built once per dialog creation and reused by every throttled
                // click.
                val nextClickAction = PhoneNextClickAction(
                    etNickName,
                    this,
                    dialog,
                )
                enterBtn.setThrottledClickListener { nextClickAction(it) }
            }
            .build()
            .show(childFragmentManager, "modify_phone_dialog")
    }

    /**
     * Builds the phone-plus-captcha dialog used for binding a phone, confirming a new phone and
     * verifying before a password change. The tag chooses which captcha request and which confirm
     * action are wired in. setPwd only changes the bind-phone flow.
     */
    internal fun showVisitorUserDialog(title: String, tag: String, oldPhoneNumber: String, setPwd: Boolean) {
        // 当前验证码输入弹窗使用的验证码助手，在弹窗内容创建时赋值
        val captchaHelper = Ref.ObjectRef<CaptchaHelper>()
        CommonDialogFragment.newBuilder()
            .setContentLayoutId(R.layout.layout_visitor_user_obtain)
            .setOnCreatedListener { contentView, dialog ->
                val inputPhoneNumber = contentView.findViewById<EditText>(R.id.ed_phone)
                val inputVerificationCode = contentView.findViewById<EditText>(R.id.ed_code)
                val mBtnConfirm = contentView.findViewById<Button>(R.id.enter_class_btn)
                val tvTips = contentView.findViewById<TextView>(R.id.tv_tips)
                val tvCode = contentView.findViewById<TextView>(R.id.tv_code)
                // The ObjectRef lets the click actions read the helper after build() assigns it.
                // The captcha request runs only on a later click, by which time element is set.
                captchaHelper.element = CaptchaHelper.builder()
                    .setRequestCaptchaView(tvCode)
                    .setSubmitButton(mBtnConfirm)
                    .setPhoneInput(inputPhoneNumber)
                    .setCaptchaInput(inputVerificationCode)
                    .setEnableColor(Color.parseColor("#56B5FE"))
                    .setDisableColor(Color.parseColor("#B7C3CC"))
                    .setCallback(captchaCallback).apply {
                        inputPhoneNumber.inputType = InputType.TYPE_CLASS_PHONE
                        inputVerificationCode.inputType = InputType.TYPE_CLASS_NUMBER
                        // Inside apply, this is the builder, so these calls choose the captcha
                        // request before build(). The two action classes get the fragment and the
                        // ref for their own handling.
                        if (tag == surePhoneTag) {
                            setOnRequestCaptcha(OldPhoneCaptchaClickAction(this@PersonalAccountManageFragment, oldPhoneNumber, inputPhoneNumber, captchaHelper))
                        } else if (tag == modifyPasswordTag) {
                            setOnRequestCaptcha(NewPhoneCaptchaClickAction(this@PersonalAccountManageFragment, inputPhoneNumber, captchaHelper))
                        } else {
                            // The default, bind-phone path fetches a bind captcha for the typed
                            // phone directly.
                            setOnRequestCaptcha { AccountManager.fetchBindPhoneCaptcha(it, BindPhoneCaptchaCallback(captchaHelper.element)) }
                        }
                    }.build()
                // The title text goes into the tips view; the button label then follows the tag.
                // In bind mode the label reads "next step" when a password is set afterwards, and
                // "confirm" otherwise.
                tvTips.text = title
                if (tag == surePhoneTag) {
                    mBtnConfirm.text = getString(R.string.sure_change)
                } else if (tag == modifyPasswordTag) {
                    mBtnConfirm.text = getString(R.string.next_step)
                } else {
                    if (setPwd) {
                        mBtnConfirm.text = getString(R.string.next_step)
                    } else {
                        mBtnConfirm.text = getString(R.string.time_picker_confirm)
                    }
                }
                // The dismiss listener gets the same ref, so it reaches the helper built for this
                // dialog.
                dialog.setOnDismissListener(CaptchaDismissListener(captchaHelper))
                mBtnConfirm.setOnClickListener {
                    // showDialog and dismissDialog bracket only the start of the request.
                    // dismissDialog runs before the asynchronous result arrives.
                    showDialog()
                    val phone = inputPhoneNumber.text.toString()
                    val code = inputVerificationCode.text.toString()
                    // Bind mode binds the phone, sure-phone mode replaces it, and any other tag
                    // opens the password dialog in mode 2 and closes this one.
                    if (tag == bindPhoneTag) {
                        bindPhone(phone, code, dialog, setPwd)
                        ReportHelper.reportExposure(3019)
                    } else if (tag == surePhoneTag) {
                        updateBindPhone(phone, code, dialog)
                        ReportHelper.reportExposure(3020)
                    } else {
                        // The typed phone and code fill the tips and phoneNumber parameters of
                        // showSetPasswordDialog in that order.
                        showSetPasswordDialog(2, phone, code)
                        ReportHelper.reportExposure(3021)
                        dialog.dismiss()
                    }
                    dismissDialog()
                }
            }
            .build()
            .show(childFragmentManager, tag)
    }

    /**
     * On success the returned account data refreshes the rows before the dialog closes. Failure
     * leaves the dialog open, showing the server's description.
     */
    private fun updateBindPhone(phone: String, code: String, dialog: CommonDialogFragment) {
        AccountManager.updateBindPhone(phone, code, object : AccountManager.ResultCallback<AuthResultVO> {
            override fun onSuccess(data: AuthResultVO?) {
                // Success is ignored once the fragment is no longer added or has no view, since
                // applyAuthResult writes to the binding.
                if (!isAdded || view == null) return
                data?.let { applyAuthResult(it) }
                ToastUtils.showToast(getString(R.string.change_success))
                dialog.dismiss()
            }

            // The failure branch has no attachment check, unlike onSuccess.
            override fun onFailure(errCode: String?, describe: String?) {
                showToast(describe)
                LogManager.newEventBuilder().put("describe", describe.toString()).put("errCode", errCode.toString())
                    .submit("updateBindPhone_ERROR")
            }
        })
    }

    /**
     * The flag is the state before toggling. True switches to masked text with the "on" eye icon;
     * false shows plain text with the "off" icon.
     */
    internal fun togglePasswordVisibility(isVisible: Boolean, eyeIcon: ImageView, editText: EditText) {
        if (isVisible) {
            eyeIcon.setImageResource(R.drawable.eye_switch_on)
            editText.transformationMethod = PasswordTransformationMethod.getInstance()
        } else {
            eyeIcon.setImageResource(R.drawable.eye_switch_off)
            editText.transformationMethod = HideReturnsTransformationMethod.getInstance()
        }
        // 确保光标在正确的位置，可以设置光标到文本末尾
        editText.setSelection(editText.text.length)
    }

    internal fun unbindWechat() {
        ReportHelper.reportExposure(3029)
        // Clearing isBinding first makes onBindSuccess show the unbind toast, because that
        // listener is shared with bind calls.
        isBinding = false
        MelbeRixAccount.unBindWeChat(
            AccountManager.WeakSuccessListener(successListener),
            AccountManager.WeakFailListener(failListener),
        )
    }

    /**
     * Mirrors unbindWechat for QQ, using the same shared listeners.
     */
    internal fun unbindQq() {
        ReportHelper.reportExposure(3027)
        isBinding = false
        MelbeRixAccount.unBindQQ(
            AccountManager.WeakSuccessListener(successListener),
            AccountManager.WeakFailListener(failListener),
        )
    }

    /**
     * Fills the screen from the server's account data. A non-empty phone number enables and shows
     * the phone row, an existing password relabels its row as "modify", and a non-empty username
     * only sets the flag.
     */
    private fun applyAuthResult(result: AuthResultVO) {
        if (result.phone_number.isNotEmpty()) {
            phoneBound = true
            mBinding().phoneText.text = result.phone_number
            mBinding().phoneText.isEnabled = true
        }
        if (result.isHas_password) {
            passwordSet = true
            mBinding().passwordText.text = getString(R.string.modify)
            mBinding().passwordText.isEnabled = true
        }
        if (result.username.isNotEmpty()) {
            usernameSet = true
        }
    }

    /**
     * Each creation of this dialog's content starts a fresh WeChat code request. The QR arrives
     * later through wechatListener and replaces the spinner in showWechatQrcode.
     */
    private fun showBindDialog() {
        CommonDialogFragment.newBuilder()
            .setContentLayoutId(R.layout.layout_dialog_bind)
            .setCancelable(true)
            .setOnCreatedListener { contentView, dialog ->
                val qrView = contentView.findViewById<ImageView>(R.id.bind_qr)
                val qrLoading = contentView.findViewById<ImageView>(R.id.bind_loading)
                val justLoadingTv = contentView.findViewById<TextView>(R.id.tv_just_loading)
                val refreshBtn = contentView.findViewById<TextView>(R.id.click_refresh)
                // One full turn takes 1200 ms and repeats forever at constant speed until
                // showWechatQrcode cancels it.
                animator = ObjectAnimator.ofFloat(qrLoading, "rotation", 0f, 360f).apply {
                    duration = 1200 // 动画持续时间，单位为毫秒
                    repeatCount = Animation.INFINITE // 设置动画的重复次数，INFINITE 表示无限重复
                    interpolator = LinearInterpolator() // 设置动画的插值器
                    start() // 开始动画
                }

                // The refresh action gets the QR and loading views, so it can reset them around a
                // new request.
                val refreshClickAction = WechatRefreshClickAction(qrView, qrLoading, justLoadingTv, this)
                refreshBtn.setThrottledClickListener { refreshClickAction(it) }
                qrLoading.visibility = View.VISIBLE
                justLoadingTv.visibility = View.VISIBLE
                bindWechat()
                // Stored so checkBindStatus can close the dialog once WeChat reports as bound.
                qrDialog = dialog
            }
            .build()
            .show(childFragmentManager, qrDialogTag)
    }

    /**
     * The c flag chains into the password dialog in mode 1 after a successful bind. onBindView
     * sets it when the user tapped the password row without a phone or username.
     */
    private fun bindPhone(phone: String, code: String, dialog: CommonDialogFragment, c: Boolean) {
        AccountManager.bindPhone(phone, code, object : AccountManager.ResultCallback<AuthResultVO> {
            override fun onSuccess(data: AuthResultVO?) {
                if (!isAdded || view == null) return
                data?.let { applyAuthResult(it) }
                ToastUtils.showToast(getString(R.string.success_bind))
                dialog.dismiss()
                // The dialog is dismissed before the next one opens, so only one dialog shows at a
                // time.
                if (c) showSetPasswordDialog(1, "", "")
            }

            override fun onFailure(errCode: String?, describe: String?) {
                showToast(describe)
                LogManager.newEventBuilder().put("describe", describe.toString()).put("errCode", errCode.toString())
                    .submit("bindPhone_ERROR")
            }
        })
    }

    internal fun bindWechat() {
        ReportHelper.reportExposure(3028)
        // Set before the SDK call so the success toast reads "bind". The SDK reports the QR code
        // through wechatListener and the outcome through the shared listeners.
        isBinding = true
        MelbeRixAccount.bindByWechatCode(
            AccountManager.WeakWechatCodeListener(wechatListener),
            AccountManager.WeakSuccessListener(successListener),
            AccountManager.WeakFailListener(failListener),
        )
    }

    /**
     * 解绑时的提示
     */
    private fun showLogoutDialog(data: Boolean, isLogout: Boolean) {
        // The first argument is true for the QR row and false for the WeChat row, as called from
        // onBindView. Both shown calls pass isLogout as true, so the dialog cannot be cancelled.
        CommonDialogFragment.newBuilder()
            .setContentLayoutId(R.layout.layout_dialog_logout)
            .setCancelable(!isLogout)
            .setOnCreatedListener(
                UnbindResultDialogBinder(isLogout, data, this)::bindDialog,
            )
            .build()
            .show(childFragmentManager, "logout_dialog")
    }

    /**
     * Unlike WeChat there is no QR step: the SDK needs the host activity to run QQ authorization,
     * then reports through the shared listeners.
     */
    private fun bindQq() {
        ReportHelper.reportExposure(3026)
        isBinding = true
        MelbeRixAccount.bindQQ(
            activity,
            AccountManager.WeakSuccessListener(successListener),
            AccountManager.WeakFailListener(failListener),
        )
    }

    /**
     * On success the session is ended: logout, every activity finished, and the login screen
     * started fresh.
     */
    internal fun changePasswordByPhone(password: String, mRequestKey: String, resetCode: String) {
        AccountManager.resetPasswordByPhone(mRequestKey, password, resetCode, object : AccountManager.ResultCallback<String> {
            override fun onSuccess(data: String?) {
                ToastUtils.showToast(getString(R.string.modify_success))
                AccountManager.logout()
                ActivityUtils.finishAllActivities()
                jumpActivity(activity!!, LoginActivity::class.java)
            }

            override fun onFailure(errCode: String?, describe: String?) {
                // An error code containing AC3_5 maps to the password-too-weak message; any other
                // failure shows the server description.
                if (errCode!!.contains("AC3_5")) {
                    ToastUtils.showToast(getString(R.string.password_too_weak))
                } else {
                    ToastUtils.showToast(describe)
                }
                LogManager.newEventBuilder().put("describe", describe.toString()).put("errCode", errCode.toString())
                    .submit("changePasswordByPhone_ERROR")
            }
        })
    }

    internal fun changePassword(password: String, oldPassword: String, newPassword: String) {
        // Both the old and new password go to ChangePasswordCallback, along with the fragment, for
        // result handling.
        AccountManager.changePassword(password, oldPassword, newPassword, ChangePasswordCallback(oldPassword, newPassword, this))
    }

    /**
     * 初始密码设置成功后重新拉取账号状态，刷新密码一栏
     */
    internal fun onDefaultPasswordSet() {
        // Re-fetching the account data lets applyAuthResult set passwordSet and relabel the
        // password row.
        fetchAuthResult()
    }

    /**
     * Read-only refresh. A failure is only logged, so the rows keep their previous state.
     */
    private fun fetchAuthResult() {
        AccountManager.getPrivacyInfo(object : AccountManager.ResultCallback<AuthResultVO> {
            override fun onSuccess(data: AuthResultVO?) {
                if (!isAdded || view == null) return
                data?.let { applyAuthResult(it) }
            }

            override fun onFailure(errCode: String?, describe: String?) {
                LogManager.newEventBuilder().put("describe", describe.toString()).put("errCode", errCode.toString())
                    .submit("getAuthResult_ERROR")
            }
        })
    }

    /**
     * Updates the WeChat and QQ rows from the server's list. Entries are matched by comparing
     * their name to the localized wx and qq strings, so other names are skipped and an empty or
     * null list changes nothing.
     */
    private fun checkBindStatus() {
        AccountManager.checkBindStatus(object : AccountManager.ResultCallback<List<BindStatusVO>> {
            override fun onSuccess(data: List<BindStatusVO>?) {
                if (!isAdded || view == null) return
                AppLogger.error("checkBindStatus:$data")
                data?.forEach { status ->
                    if (status.name == getString(R.string.wx)) {
                        AppLogger.error("checkBindStatusW:$status.name" + status.isIs_bound)
                        // A bound WeChat entry shows its nickname and closes any open QR dialog.
                        // An unbound one resets the row to "not bound" and disables it.
                        wechatBound = status.isIs_bound
                        if (status.isIs_bound) {
                            mBinding().wechatText.text = status.nickname
                            mBinding().wechatText.isEnabled = true
                            qrDialog?.dismiss()
                        } else {
                            mBinding().wechatText.text = getString(R.string.not_bind)
                            mBinding().wechatText.isEnabled = false
                        }
                    } else if (status.name == getString(R.string.qq)) {
                        AppLogger.error("checkBindStatusQ:$status.name" + status.isIs_bound)
                        // QQ shows a fixed "already bound" label instead of a nickname.
                        qqBound = status.isIs_bound
                        if (status.isIs_bound) {
                            mBinding().qqText.text = getString(R.string.already_bind)
                            mBinding().qqText.isEnabled = true
                        } else {
                            mBinding().qqText.text = getString(R.string.not_bind)
                            mBinding().qqText.isEnabled = false
                        }
                    }
                }
            }

            override fun onFailure(errCode: String?, describe: String?) {
                LogManager.newEventBuilder().put("describe", describe.toString()).put("errCode", errCode.toString())
                    .submit("checkBindStatus_ERROR")
            }
        })
    }

    override fun onBindView(view: View, savedInstanceState: Bundle?) {
        showContentView()
        // Both requests start in parallel. Until they return, the flags stay false, so early taps
        // take the not-bound paths.
        fetchAuthResult()
        checkBindStatus()
        // With no phone bound, this opens the bind dialog with setPwd false, so no password step
        // follows; a single space stands in as the old phone number.
        mBinding().bindParent.setThrottledClickListener {
            if (phoneBound) {// 只有绑定手机号才可以点击
                showModifyPhoneDialog()
            } else {
                val tips = getString(R.string.bind_phone)
                showVisitorUserDialog(tips, bindPhoneTag, " ", false)
            }
        }

        // Routing: phone and password lead to captcha-verified modification; phone only leads to
        // set password (mode 1); username only leads to mode 3; neither leads to binding a phone,
        // then setting a password.
        mBinding().pwdParent.setThrottledClickListener {
            if (phoneBound) {// 绑定手机号，显示修改密码
                if (passwordSet) {// 设置密码
                    val tips = getString(R.string.modify_password)
                    showVisitorUserDialog(tips, modifyPasswordTag, " ", false)
                } else {// 只绑定手机号，设置密码
                    showSetPasswordDialog(1, "", "")
                }
            } else if (usernameSet) {// 未绑定手机号，设置密码了，修改密码
                showSetPasswordDialog(3, "", "")
            } else { // 未绑定手机号，未设置密码
                val tips = getString(R.string.bind_phone)
                showVisitorUserDialog(tips, bindPhoneTag, " ", true)
            }
        }

        // A bound row opens the unbind prompt; otherwise the bind flow starts, through the QR
        // dialog for WeChat and directly for QQ.
        mBinding().wechatParent.setThrottledClickListener {
            if (wechatBound) {
                showLogoutDialog(false, true)
            } else {
                showBindDialog()
            }
        }
        mBinding().qqParent.setThrottledClickListener {
            if (qqBound) {
                showLogoutDialog(true, true)
            } else {
                bindQq()
            }
        }
        mBinding().zhuxiaoParent.setThrottledClickListener {
            when ("APP_RELEASE") {
                "APP_TEST", "APP_DEV" -> {
                }
                "APP_DEBUG" -> {
                }
                "APP_STAGING" -> {}
            }
            // Opens the account cancellation page in a web view titled with the cancel_account
            // string.
            OpenWebViewActivity.open(currentActivity()!!, "https://account-mobile.example/cancel-account", ResourceUtils.getString(R.string.cancel_account))
        }
    }

    override fun loadData() {
    }

    override fun loadData2() {
    }

    /**
     * Layout inflated by BaseFragment for this screen.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_account_manage
    }

    companion object {
        fun newInstance(): PersonalAccountManageFragment {
            return PersonalAccountManageFragment()
        }
    }
}
