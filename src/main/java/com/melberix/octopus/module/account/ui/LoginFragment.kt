/*
 * Runs the login screen: a phone-number login child fragment, QQ, WeChat and WeChat QR-code
 * buttons, and an agreement line whose linked phrases open agreement web pages in dialogs. Every
 * login path first calls loginCallback.isAgreementChecked, which hides the keyboard, requires the
 * privacy checkbox and a network connection, and then shows the progress dialog. Third-party
 * results come back through the listener fields, which drop them unless the fragment is still
 * visible and attached. Results then go through handleLoginResult or onLoginFailed into
 * loginCallback.loginResult. oauthTicket and needBindPhone carry state from handleLoginResult to
 * postLoginEvent, which posts a NotifyLoginEvent on the default EventBus.
 */
package com.melberix.octopus.module.account.ui

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.account.bean.LoginUserInfoVO
import cn.melberix.android.account.bean.ProtocolInfo
import cn.melberix.android.account.bean.QQLoginResultVO
import cn.melberix.android.account.bean.WechatLoginResultVO
import cn.melberix.android.account.listener.NetFailResultListener
import cn.melberix.android.account.listener.NetSuccessResultListener
import cn.melberix.android.account.listener.WechatCodeListener
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.ScreenUtils
import com.melberix.im.SoundEffects
import com.melberix.im.click.setThrottledClickListener
import com.melberix.octopus.R
import com.melberix.octopus.login.LoginReporter
import com.melberix.octopus.account.expiry.ErrorMessages
import com.melberix.octopus.base.ui.BaseFragment
import com.melberix.octopus.base.ui.extensions.defaultTypeface
import com.melberix.octopus.base.ui.extensions.increaseTouchArea
import com.melberix.octopus.base.ui.extensions.setClickListener
import com.melberix.octopus.base.ui.helper.AppLogger
import com.melberix.octopus.databinding.FragmentLoginBinding
import com.melberix.octopus.model.event.NotifyLoginEvent
import com.melberix.octopus.model.other.GlobalAppConfigHelper
import com.melberix.octopus.ui.CommonDialogFragment
import com.melberix.octopus.ui.WebFragment
import com.melberix.octopus.utils.AccountManager
import com.melberix.octopus.utils.ToastUtils
import com.melberix.octopus.utils.analytics.AnalyticsKeys
import com.melberix.octopus.utils.analytics.ClickEventTracker
import app.logging.LogManager
import com.tencent.mm.opensdk.diffdev.OAuthErrCode
import org.greenrobot.eventbus.EventBus

/**
 * 结合手机号、 QQ、 微信登录
 */
class LoginFragment : BaseFragment<FragmentLoginBinding>() {
    /**
     * Ticket from the last QQ or WeChat result; it is cleared when that account already existed,
     * so only a not-yet-existing account sends its ticket with the BIND_PHONE event.
     */
    private var oauthTicket = ""
    /**
     * Read by postLoginEvent to choose between BIND_PHONE and LOGIN_SUCCESS; it keeps its last
     * value, which is false until a QQ or WeChat result sets it, so a phone-login success with no
     * earlier third-party result posts LOGIN_SUCCESS.
     */
    private var needBindPhone = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_login
    }

    override fun loadData() {
    }

    /**
     * Each handler is given the tapped view and opens its agreement dialog.
     */
    private val userAgreementClick: (View) -> Unit = {
        showUserAgreement()
    }

    private val childPrivacyClick: (View) -> Unit = {
        showChildPrivacyAgreement()
    }

    private val userPrivacyClick: (View) -> Unit = {
        showUserPrivacyAgreement()
    }

    /**
     * Draw hook shared by all three agreement spans, so each linked phrase gets the same colour,
     * underline and typeface.
     */
    private val linkPaintStyler: (TextPaint) -> Unit = {
        applyLinkStyle(it)
    }

    /**
     * Update TextPaint for privacy links.
     */
    private fun applyLinkStyle(paint: TextPaint) {
        paint.color = resources.getColor(R.color.privacy_highlight_color)
        paint.isUnderlineText = true
        paint.typeface = defaultTypeface()
    }

    override fun onBindView(view: View, savedInstanceState: Bundle?) {
        showContentView()
        // Only phones whose width/height ratio is at least 1.8 get the taller top area; for
        // example 2400/1080 ≈ 2.22 qualifies, while 1920/1200 = 1.6 keeps the layout's own ratio.
        if (GlobalAppConfigHelper.isPhoneDevice && ScreenUtils.getScreenWidth() * 1.0f / ScreenUtils.getScreenHeight() >= 1.8f) {
            val topLayoutParams = mBinding().topView.layoutParams as ConstraintLayout.LayoutParams
            topLayoutParams.dimensionRatio = "5.5:6.4"
            topLayoutParams.matchConstraintPercentHeight = 0.9f
        }
        val otherLoginMethods = mBinding().otherLoginMethods
        otherLoginMethods.apply {
            qqImg.setOnClickListener(::onQqLoginClick)
            wechatImg.setOnClickListener(::onWechatLoginClick)
            qrcodeImg.setOnClickListener(::onQrLoginClick)
            // QQ and WeChat entries are hidden when no matching package is found, so their click
            // handlers are reachable only with the app installed.
            qqGroup.isGone = !hasQqInstalled(Utils.getApp())
            wechatGroup.isGone = !hasWechatInstalled(Utils.getApp())
        }
        mBinding().agreementText.apply {
            text = buildPrivacyText(context)
            // LinkMovementMethod is needed for the clickable spans set by buildPrivacyText to
            // receive taps; the transparent highlight colour stops the tapped phrase from being
            // tinted.
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = resources.getColor(R.color.transparent)
        }
        mBinding().loginPrivacyCheckbox.increaseTouchArea()
        // Puts the phone login form in place as soon as the view is bound; it shares loginCallback
        // with the buttons here.
        showPhoneLoginFragment()
    }

    /**
     * Receives the WeChat QR-code flow: first the image bytes, then the final auth result; both
     * are ignored once the fragment is hidden or detached.
     */
    private val wechatCodeListener = object : WechatCodeListener {
        override fun onAuthGotQrcode(bytes: ByteArray?) {
            if (isVisible && !isDetached) {
                showQrcode(bytes)
            }
        }

        override fun onAuthFinish(errorCode: OAuthErrCode?) {
            if (isVisible && !isDetached) {
                handleQrAuthResult(errorCode)
            }
        }
    }

    private val qqLoginListener =
        NetSuccessResultListener<QQLoginResultVO> { qqLoginResultVO ->
            if (isVisible && !isDetached) {
                handleLoginResult(qqLoginResultVO)
            }
        }
    private val wechatLoginListener =
        NetSuccessResultListener<WechatLoginResultVO> { wechatLoginResultVO ->
            if (isVisible && !isDetached) {
                handleLoginResult(wechatLoginResultVO)
            }
        }
    /**
     * Shared by the QQ, WeChat and QR flows, so every third-party failure takes the same path
     * through onLoginFailed.
     */
    private val loginFailListener =
        NetFailResultListener { loginFailError, loginFailMessage ->
            if (isVisible && !isDetached) {
                onLoginFailed(loginFailError, loginFailMessage)
            }
        }

    /**
     * Passed to PhoneNumberLoginFragment too, so phone and third-party logins use the same
     * pre-checks and the same result handling.
     */
    private val loginCallback = object : LoginCallback {
        override fun loginResult(
            isSuccess: Boolean,
            successMsg: String?,
            errorCode: String?,
            errorMsg: String?
        ) {
            AppLogger.logDebug(
                TAG,
                "loginResult() called with: isSuccess = $isSuccess, successMsg = $successMsg, errorCode = $errorCode, errorMsg = $errorMsg"
            )
            // Reported and the progress dialog dismissed before the success check, so both happen
            // for success and failure alike.
            LoginReporter.reportLoginResult(isSuccess, successMsg, errorCode, errorMsg)
            dismissDialog()
            if (isSuccess) {
                AccountManager.syncCookies()
                // Posting happens before signProtocols starts, so the login event does not wait
                // for the protocol signing call.
                postLoginEvent()
                // The agreement and privacy ids are sent as strings; a failure is only logged and
                // sent as a singProtocols_ERROR event and does not undo the login.
                val ids = listOf(
                    AccountManager.agreementId.toString(),
                    AccountManager.privacyId.toString()
                )
                AccountManager.signProtocols(
                    ids,
                    object : AccountManager.ResultCallback<List<ProtocolInfo>> {
                        override fun onSuccess(t: List<ProtocolInfo>?) {
                            AppLogger.error("singProtocols:" + t)
                        }

                        override fun onFailure(p0: String?, p1: String?) {
                            AppLogger.error("singProtocols p0:" + p0 + "---P1:" + p1)
                            LogManager.newEventBuilder()
                                .put("describe", p1.toString())
                                .put("errCode", p0.toString())
                                .submit("singProtocols_ERROR")
                        }
                    })
            } else {
                // If either errorCode or errorMsg is null the method returns with no toast;
                // onLoginFailed always passes both, so third-party failures always reach
                // ErrorMessages.
                showToast(ErrorMessages.getErrorMessage(errorCode ?: return, errorMsg ?: return))
            }
        }

        // Despite its name this is the gate for every login attempt: it also checks the network
        // and shows the progress dialog, and returns true only after both checks pass.
        override fun isAgreementChecked(): Boolean {
            // 关闭键盘
            val windowToken = activity?.currentFocus?.windowToken
            if (windowToken != null) {
                val inputMethod =
                    context?.getSystemService(Context.INPUT_METHOD_SERVICE)
                if (inputMethod is InputMethodManager) {
                    inputMethod.hideSoftInputFromWindow(
                        windowToken,
                        InputMethodManager.HIDE_NOT_ALWAYS
                    )
                }
            }
            // 是否选中《阅读并同意用户协议及相关隐私保护》的选框
            if (!isPrivacyCheckboxChecked()) {
                ToastUtils.showToast(getString(R.string.login_privacy_agreement))
                return false
            }
            // Checked after the checkbox, so with neither satisfied the user sees only the
            // agreement toast.
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showToast(getString(R.string.loadFail))
                return false
            }
            showDialog()
            return true
        }
    }

    /**
     * 是否选择了阅读并同意《用户协议》
     */
    private fun isPrivacyCheckboxChecked(): Boolean {
        val checkBox = mBinding().loginPrivacyCheckbox
        return checkBox.isChecked
    }

    /**
     * 构建协议文案。
     */
    private fun buildPrivacyText(context: Context): CharSequence {
        // Span offsets are fixed character positions and must match the text of
        // login_read_agree_privacy; the three ranges do not overlap, and each uses its own click
        // handler with the shared link styler.
        return SpannableString(getString(R.string.login_read_agree_privacy)).apply {
            val agreementSpan = ListenerClickableSpan(
                clickListener = userAgreementClick,
                drawListener = linkPaintStyler
            )
            val userPrivacySpan =
                ListenerClickableSpan(clickListener = userPrivacyClick, drawListener = linkPaintStyler)
            val childrenSpan =
                ListenerClickableSpan(clickListener = childPrivacyClick, drawListener = linkPaintStyler)
            // INCLUSIVE_EXCLUSIVE covers the characters from the start index up to, but not
            // including, the end index; for example 7..19 spans 12 characters.
            setSpan(agreementSpan, 7, 19, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(userPrivacySpan, 20, 28, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(childrenSpan, 29, 35, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
    }

    private fun onQqLoginClick(@Suppress("UNUSED_PARAMETER") view: View) {
        loginByQq()
    }

    private fun onWechatLoginClick(@Suppress("UNUSED_PARAMETER") view: View) {
        loginByWechat()
    }

    private fun onQrLoginClick(@Suppress("UNUSED_PARAMETER") view: View) {
        loginByWechatCode()
    }

    private fun showChildPrivacyAgreement() {
        val title = getString(R.string.login_child_privacy)
        val url = AccountManager.childPrivacyUrl
        showAgreementDialog(title, url)
    }

    private fun showUserAgreement() {
        val title = getString(R.string.login_user_agreement)
        val url = AccountManager.agreementUrl
        showAgreementDialog(title, url)
    }

    private fun showUserPrivacyAgreement() {
        val title = getString(R.string.login_user_privacy)
        val url = AccountManager.privacyUrl
        showAgreementDialog(title, url)
    }

    /**
     * 展示用户协议弹窗。
     */
    private fun showAgreementDialog(title: String, url: String) {
        // Each dialog loads the URL in a WebFragment placed in its own childFragmentManager once
        // the dialog content is created.
        val commonDialog = CommonDialogFragment.newBuilder()
            .setContentLayoutId(R.layout.layout_user_agreement)
            .setCancelable(true)
            .setOnCreatedListener { _, fragment ->
                fragment.childFragmentManager.beginTransaction()
                    .replace(R.id.user_agreement_web, WebFragment.newInstance(url))
                    .commit()
            }
            .build()
        // The same tag is used for all three agreements, so the dialogs differ only by title
        // argument and URL.
        commonDialog.show(
            childFragmentManager,
            "must_read_dialog"
        )
    }

    /**
     * 扫码登录
     */
    private fun loginByWechatCode() {
        ClickEventTracker.trackClick(AnalyticsKeys.qrLogin())
        SoundEffects.playButtonClick()
        // Progress dialog, QR request and method report all happen only when the agreement,
        // checkbox and network checks pass.
        if (loginCallback.isAgreementChecked()) {
            showDialog()
            // The QR image arrives in wechatCodeListener.onAuthGotQrcode; the login result arrives
            // in wechatLoginListener or loginFailListener.
            MelbeRixAccount.loginByWechatCode(
                AccountManager.WeakWechatCodeListener(wechatCodeListener),
                AccountManager.WeakSuccessListener(wechatLoginListener),
                AccountManager.WeakFailListener(loginFailListener)
            )
            LoginReporter.reportLoginMethod("qr_code")
        }
    }

    /**
     * 微信登录
     */
    private fun loginByWechat() {
        SoundEffects.playButtonClick()
        ClickEventTracker.trackClick(AnalyticsKeys.wechatLogin())
        if (loginCallback.isAgreementChecked()) {
            // Stops before the progress dialog is shown if the fragment has no context.
            if (context == null) {
                return
            }
            showDialog()
            MelbeRixAccount.loginByWeChat(
                activity,
                AccountManager.getProtocolIds(),
                AccountManager.WeakSuccessListener(wechatLoginListener),
                AccountManager.WeakFailListener(loginFailListener)
            )
            LoginReporter.reportLoginMethod("wechat")
        }
    }

    /**
     * Only the exact package name matches here, unlike the prefix match used for QQ.
     */
    private fun hasWechatInstalled(context: Context): Boolean {
        val manager = context.packageManager
        val packages = manager.getInstalledPackages(0)
        return packages.any { it.packageName == "com.tencent.mm" }
    }

    /**
     * QQ登录
     */
    private fun loginByQq() {
        SoundEffects.playButtonClick()
        ClickEventTracker.trackClick(AnalyticsKeys.qqLogin())
        if (loginCallback.isAgreementChecked()) {
            // loginByQQ is given the activity, so without one the attempt ends here.
            if (activity == null) {
                return
            }
            showDialog()
            MelbeRixAccount.loginByQQ(
                activity,
                AccountManager.getProtocolIds(),
                AccountManager.WeakSuccessListener(qqLoginListener),
                AccountManager.WeakFailListener(loginFailListener)
            )
            LoginReporter.reportLoginMethod("qq")
        }
    }

    private fun hasQqInstalled(context: Context): Boolean {
        val manager = context.packageManager
        val packages = manager.getInstalledPackages(0)
        // Prefix match with case ignored, so any package name starting with either QQ prefix
        // counts as installed.
        return packages.any {
            it.packageName.startsWith(
                "com.tencent.qqlite",
                ignoreCase = true
            ) || it.packageName.startsWith("com.tencent.mobileqq", ignoreCase = true)
        }
    }

    private fun onLoginFailed(errorCode: String, errorMessage: String) {
        dismissDialog()
        // successMsg is given as an empty string, and both error values are non-null, so
        // loginResult always shows a toast for this path.
        loginCallback.loginResult(false, "", errorCode, errorMessage)
    }

    private fun handleLoginResult(loginResultVO: LoginUserInfoVO) {
        dismissDialog()
        // Only the QQ and WeChat result types carry a ticket and an existed flag; any other
        // LoginUserInfoVO counts as not existing.
        val hasActivated = when (loginResultVO) {
            is QQLoginResultVO -> {
                oauthTicket = loginResultVO.oauth_ticket
                loginResultVO.existed
            }
            is WechatLoginResultVO -> {
                oauthTicket = loginResultVO.oauth_ticket
                loginResultVO.existed
            }
            else -> false
        }
        if (hasActivated) {
            // An existing account still needs phone binding when its auth has no phone number;
            // null auth or an empty number both give true.
            needBindPhone = TextUtils.isEmpty(loginResultVO.auth?.phone_number)
            oauthTicket = ""
            // Goes through the success branch of loginResult, which syncs cookies, posts the event
            // and signs protocols.
            loginCallback.loginResult(true)
            AppLogger.logDebug(TAG, "onLoginResultVO: 账号激活过")
        } else {
            // A new account always needs binding; the event is posted here directly, and
            // loginResult is not called, so no success report, cookie sync or protocol signing
            // happens yet.
            needBindPhone = true
            postLoginEvent()
            AppLogger.logDebug(TAG, "onLoginResultVO: 账号没有激活过")
        }
    }

    private fun postLoginEvent() {
        // For example a new QQ account arrives with needBindPhone true and its ticket kept, and
        // posts BIND_PHONE with that ticket.
        val event = if (needBindPhone) {
            NotifyLoginEvent(NotifyLoginEvent.Type.BIND_PHONE, oauthTicket)
        } else {
            NotifyLoginEvent(NotifyLoginEvent.Type.LOGIN_SUCCESS)
        }
        EventBus.getDefault().post(event)
    }

    /**
     * 二维码授权结果
     */
    private fun handleQrAuthResult(errorCode: OAuthErrCode?) {
        // 成功、超时、取消和中止不上报
        var reportError = true
        // A null errorCode falls into the else branch, giving the unknown-error toast and a report
        // with the text "null".
        when (errorCode) {
            OAuthErrCode.WechatAuth_Err_OK -> {
                reportError = false
            }
            OAuthErrCode.WechatAuth_Err_Timeout,
            OAuthErrCode.WechatAuth_Err_Cancel,
            OAuthErrCode.WechatAuth_Err_Auth_Stopped -> {
                // Timeout, cancel and stop all switch an open QR dialog to its timeout view, so
                // the refresh button can request a new code.
                showQrcodeTimeout()
                reportError = false
            }
            OAuthErrCode.WechatAuth_Err_JsonDecodeErr -> {
                val msg = getString(R.string.err_http_json_error)
                showToast(msg)
            }
            else -> {
                AppLogger.logError(TAG, "onAuthFinish: 错误码：$errorCode")
                val msg = getString(R.string.unkown_error)
                showToast(msg)
            }
        }
        // Dismissed for every result, so the progress dialog never stays up after the QR flow
        // ends.
        dismissDialog()
        if (reportError) {
            LoginReporter.reportWechatQrcodeAuth(errorCode.toString())
        }
    }

    /**
     * 显示二维码
     *
     * @param bytes 二维码Bitmap字节数组
     */
    private fun showQrcode(bytes: ByteArray?) {
        // Dismissed before the null checks, so the progress dialog closes even if no image can be
        // shown.
        dismissDialog()
        if (context == null) {
            return
        }
        if (bytes != null) {
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            // let returns Unit when the QR dialog already has a view, so that dialog is reused
            // with the new bitmap and its timeout group hidden; only when no such dialog or view
            // exists does let yield null and a new dialog get built.
            if (childFragmentManager.findFragmentByTag("qr_code_dialog")?.view?.let {
                    val qrCodeImg = it.findViewById<ImageView>(R.id.wechat_qrcode_image)
                    qrCodeImg?.apply {
                        setImageBitmap(bitmap)
                        visibility = View.VISIBLE
                    }
                    val timeoutGroup = it.findViewById<View>(R.id.qrcode_timeout_group)
                    timeoutGroup?.visibility = View.INVISIBLE
                } == null) {
                CommonDialogFragment.newBuilder()
                    .setContentLayoutId(R.layout.layout_wechat_qrcode)
                    .setCancelable(true)
                    .setOnCreatedListener { view, _ ->
                        view.findViewById<ImageView>(R.id.wechat_qrcode_image).setImageBitmap(bitmap)
                        // Refresh restarts the whole QR flow, checks included; the new image then
                        // updates this same dialog through the reuse branch above.
                        view.findViewById<View>(R.id.qrcode_refresh_btn).setClickListener {
                            loginByWechatCode()
                        }
                    }
                    .build()
                    .show(childFragmentManager, "qr_code_dialog")
            }
        }
    }

    /**
     * 二维码超时，提示用户点击重新获取
     */
    private fun showQrcodeTimeout() {
        // Does nothing when the QR dialog is not showing or has no view; otherwise it reverses
        // what showQrcode sets, hiding the image and showing the timeout group.
        childFragmentManager.findFragmentByTag("qr_code_dialog")?.view?.run {
            val timeoutGroup = this.findViewById<View>(R.id.qrcode_timeout_group)
            timeoutGroup?.let {
                it.visibility = View.VISIBLE
            }
            this.findViewById<View>(R.id.wechat_qrcode_image)?.apply {
                visibility = View.INVISIBLE
            }
        }
    }

    private fun showPhoneLoginFragment() {
        // The phone login screen is added with childFragmentManager into this fragment's layout. It
        // shares loginCallback, so it gets the same checks and result handling.
        childFragmentManager.beginTransaction().apply {
            // replace lets a repeat call swap in a fresh phone login fragment instead of stacking
            // a second one in the frame.
            replace(
                R.id.login_content_frame,
                PhoneNumberLoginFragment.newInstance(loginCallback)
            )
        }.commit()
    }

    override fun loadData2() {
    }

    override fun onStop() {
        super.onStop()
        // The progress dialog is closed whenever the fragment stops, so it is not left showing
        // while a login call is still pending.
        dismissDialog()
    }

    companion object Factory {
        /**
         * Used as the log tag for every AppLogger call in this fragment.
         */
        private val TAG = LoginFragment::class.java.simpleName

        fun create(): LoginFragment {
            return LoginFragment()
        }
    }
}
