/*
 * Wraps the MelbeRixAccount SDK in one singleton for the rest of the app. init maps the app
 * environment to an SDK environment id and builds the SDK. The user getters read the SDK's cached
 * user info and fall back to defaults. Protocol links, ids and objects live in KeyValueStore with
 * constant fallbacks; ProtocolInfoCallback and ProtocolListCallback fill them through
 * applyProtocols. Account operations forward to the SDK, and syncCookies copies the account token
 * into the WebView cookie store.
 */
package com.melberix.octopus.utils

import android.content.Context
import android.os.Build
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import app.storage.KeyValueStore
import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.account.bean.AuthResultVO
import cn.melberix.android.account.bean.BindStatusVO
import cn.melberix.android.account.bean.ProtocolInfo
import cn.melberix.android.account.bean.ProtocolsListResult
import cn.melberix.android.account.bean.UserInfoVO
import cn.melberix.android.account.listener.NetFailResultListener
import cn.melberix.android.account.listener.NetSuccessResultListener
import cn.melberix.android.account.listener.WechatCodeListener
import com.blankj.utilcode.util.Utils
import com.melberix.octopus.base.ui.helper.AppLogger
import com.melberix.octopus.core.app.config.AppConfig
import com.melberix.octopus.model.resp.Protocol
import com.tencent.mm.opensdk.diffdev.OAuthErrCode
import java.lang.ref.WeakReference

object AccountManager {
    /**
     * Keys for whole Protocol objects, written by applyProtocols when fromPlatform is false and
     * read back by getAgreementProtocol, getPrivacyProtocol and getChildPrivacyProtocol.
     */
    private const val LABEL_OF_AGREEMENT = "AGREEMENT_PROTOCOL_PLATFORM"
    private const val LABEL_OF_PRIVACY = "PRIVACY_PROTOCOL_PLATFORM"
    private const val LABEL_OF_CHILD_PRIVACY = "CHILD_PRIVACY_PROTOCOL_PLATFORM"

    /**
     * Keys for link strings, written by applyProtocols when fromPlatform is true; agreementUrl,
     * privacyUrl and childPrivacyUrl read them and fall back to the CUSTOM_URL_* constants.
     */
    private const val URL_OF_AGREEMENT = "URL_OF_AGREEMENT"
    private const val URL_OF_PRIVACY = "URL_OF_PRIVACY"
    private const val URL_OF_CHILD_PRIVACY = "URL_OF_CHILD_PRIVACY"

    /**
     * Keys for numeric protocol ids, written together with the links when fromPlatform is true.
     */
    private const val ID_OF_AGREEMENT = "ID_OF_AGREEMENT"
    private const val ID_OF_PRIVACY = "ID_OF_PRIVACY"
    private const val ID_OF_CHILD_PRIVACY = "ID_OF_CHILD_PRIVACY"

    /**
     * Returned by agreementUrl whenever nothing is stored under URL_OF_AGREEMENT; the two
     * constants below play the same role for privacy and child privacy.
     */
    private const val CUSTOM_URL_AGREEMENT =
        "https://static.platform.example/926/protocols/YOUR_ACCOUNT_APP_CODE_userserviceProtocol.html"
    private const val CUSTOM_URL_PRIVACY =
        "https://static.platform.example/926/protocols/YOUR_ACCOUNT_APP_CODE_privacyProtocol.html"
    private const val CUSTOM_URL_CHILD_PRIVACY =
        "https://static.platform.example/926/protocols/YOUR_ACCOUNT_APP_CODE_childrenPrivacyProtectProtocol.html"

    /**
     * Fallback ids returned by agreementId, privacyId and childPrivacyId until applyProtocols
     * stores a value.
     */
    private const val CUSTOM_ID_OF_AGREEMENT = 37
    private const val CUSTOM_ID_OF_PRIVACY = 36

    private const val CUSTOM_ID_OF_CHILD_PRIVACY = 36
    /**
     * One shared list reused by getProtocolIds: each call clears and refills it, so a list
     * returned by an earlier call changes on the next call.
     */
    private val protocolIds: ArrayList<String> = arrayListOf()

    @JvmStatic
    fun isLoggedIn(): Boolean = try {
        MelbeRixAccount.isLogin()
    } catch (e: Exception) {
        false
    }

    @JvmStatic
    val userId: Long
        get() {
            val info = cachedUserInfo
            return if (info != null) info.id!! else 0L
        }

    fun getAgreementProtocol(): Protocol? {
        // Logs at error level and reads the store twice, once for the log and once for the result.
        AppLogger.error("getAgreementPlatform" + KeyValueStore.get(LABEL_OF_AGREEMENT))
        return KeyValueStore.get(LABEL_OF_AGREEMENT)
    }

    val agreementUrl: String
        get() {
            // A stored link wins; this getter only reads and never writes the fallback into the
            // store.
            return KeyValueStore.get(URL_OF_AGREEMENT) ?: CUSTOM_URL_AGREEMENT
        }

    fun getPrivacyProtocol(): Protocol? {
        AppLogger.error("getPrivacyPlatform" + KeyValueStore.get(LABEL_OF_PRIVACY))
        return KeyValueStore.get(LABEL_OF_PRIVACY)
    }

    val privacyUrl: String
        get() {
            return KeyValueStore.get(URL_OF_PRIVACY) ?: CUSTOM_URL_PRIVACY
        }

    fun getChildPrivacyProtocol(): Protocol? {
        AppLogger.error("getPrivacyPlatform" + KeyValueStore.get(LABEL_OF_CHILD_PRIVACY))
        return KeyValueStore.get(LABEL_OF_CHILD_PRIVACY)
    }

    val childPrivacyUrl: String
        get() {
            return KeyValueStore.get(URL_OF_CHILD_PRIVACY) ?: CUSTOM_URL_CHILD_PRIVACY
        }

    val childPrivacyId: Int
        get() {
            return KeyValueStore.get(ID_OF_CHILD_PRIVACY) ?: CUSTOM_ID_OF_CHILD_PRIVACY
        }
    val agreementId: Int
        get() {
            return KeyValueStore.get(ID_OF_AGREEMENT) ?: CUSTOM_ID_OF_AGREEMENT
        }

    val privacyId: Int
        get() {
            return KeyValueStore.get(ID_OF_PRIVACY) ?: CUSTOM_ID_OF_PRIVACY
        }

    /**
     * Environment mapping is 0→2, 1→3, 2→1, 3→0, and any other value →3; the SDK runs in debug
     * mode for every environment except 3.
     */
    fun init(context: Context) {
        // 将应用环境映射为账号 SDK 的环境
        var envId = 2
        when (AppConfig.environment) {
            0 -> {
                envId = 2
            }
            1 -> {
                envId = 3
            }
            2 -> {
                envId = 1
            }
            3 -> {
                envId = 0
            }
            else -> {
                envId = 3
            }
        }
        // Passing the application context keeps the SDK from holding a reference to the caller's
        // Activity.
        MelbeRixAccount.Builder().init(context.applicationContext, "YOUR_ACCOUNT_APP_CODE")
            .setInitX5(true).setDebug(AppConfig.environment != 3)
            .setQQAppKey("YOUR_QQ_APP_KEY")
            .setWeChatAppKey("YOUR_WECHAT_APP_KEY").setEnv(envId).build()
    }

    // region 获取用户信息
    val cachedUserInfo: UserInfoVO?
        get() = MelbeRixAccount.getCachedUserInfo()

    /**
     * Returns an empty string when no user info is cached.
     */
    val nickname: String
        get() {
            val accountInfo = cachedUserInfo
            var nickname = ""
            if (accountInfo != null) {
                nickname = accountInfo.nickname
            }
            return nickname
        }
    /**
     * Each use of cachedUserInfo is a new SDK call; the result is an empty string when either the
     * user or the fullname field is missing.
     */
    val fullName: String
        get() {
            var fullName = ""
            if (cachedUserInfo != null) {
                fullName = if (cachedUserInfo?.fullname != null) {
                    cachedUserInfo?.fullname!!
                } else {
                    ""
                }
            }
            return fullName
        }
    /**
     * Defaults to 1 both when no user is cached and when the user has no sex value.
     */
    val sex: Int
        get() {
            var sex = 1
            if (cachedUserInfo != null) {
                sex = if (cachedUserInfo?.sex != null) {
                    cachedUserInfo?.sex!!
                } else {
                    1
                }
            }
            return sex
        }
    /**
     * Defaults to 0 when the user or the birthday field is missing.
     */
    val birthday: Long
        get() {
            var birthday: Long = 0
            if (cachedUserInfo != null) {
                birthday = cachedUserInfo?.birthday ?: 0
            }
            return birthday
        }
    val avatarUrl: String
        get() {
            val accountInfo = cachedUserInfo
            var url = ""
            if (accountInfo != null) {
                url = accountInfo.avatar_url
            }
            return url
        }

    /**
     * The order is always agreement, privacy, then child privacy; with nothing stored the result
     * is ["37", "36", "36"].
     */
    fun getProtocolIds(): ArrayList<String> {
        protocolIds.clear()
        protocolIds.add(agreementId.toString())
        protocolIds.add(privacyId.toString())
        protocolIds.add(childPrivacyId.toString())
        return protocolIds
    }

    /**
     * Like the wrappers below, this passes the one ResultCallback as both the failure and the
     * success listener, which works because ResultCallback implements both interfaces.
     */
    fun getPrivacyInfo(resultCallback: ResultCallback<AuthResultVO>) {
        MelbeRixAccount.getPrivacyInfo(resultCallback, resultCallback)
    }

    // endregion
    // region 协议
    /**
     * 协议
     */
    fun fetchProtocols(resultCallback: ResultCallback<List<ProtocolInfo>>) {
        MelbeRixAccount.getProtocols(false, resultCallback, resultCallback)
    }

    fun fetchProtocolList(resultCallback: ResultCallback<ProtocolsListResult>) {
        MelbeRixAccount.getProtocolList("YOUR_ACCOUNT_APP_CODE", resultCallback, resultCallback)
    }

    /**
     * With fromPlatform true, it writes the link and id for all three protocols; a null protocol
     * or field re-stores the current value, whether stored or fallback. With fromPlatform false,
     * it stores the Protocol objects themselves; agreement and privacy are written even when null,
     * but childPrivacy only when non-null.
     */
    internal fun applyProtocols(
        agreement: Protocol?,
        privacy: Protocol?,
        childPrivacy: Protocol? = null,
        fromPlatform: Boolean = false
    ) {
        if (fromPlatform) {
            // Example: if agreement.link is null, agreementUrl returns the stored link or
            // CUSTOM_URL_AGREEMENT, and that value is written back, so the key always ends up
            // filled.
            KeyValueStore.put(URL_OF_AGREEMENT, agreement?.link ?: agreementUrl)
            KeyValueStore.put(URL_OF_PRIVACY, privacy?.link ?: privacyUrl)
            KeyValueStore.put(URL_OF_CHILD_PRIVACY, childPrivacy?.link ?: childPrivacyUrl)
            KeyValueStore.put(ID_OF_AGREEMENT, agreement?.id ?: agreementId)
            KeyValueStore.put(ID_OF_PRIVACY, privacy?.id ?: privacyId)
            KeyValueStore.put(ID_OF_CHILD_PRIVACY, childPrivacy?.id ?: childPrivacyId)
        } else {
            KeyValueStore.put(LABEL_OF_AGREEMENT, agreement)
            KeyValueStore.put(LABEL_OF_PRIVACY, privacy)
            childPrivacy?.let { KeyValueStore.put(LABEL_OF_CHILD_PRIVACY, it) }
        }
    }

    /** 加载协议列表 */
    fun loadProtocolList() {
        // The result reaches ProtocolListCallback, which stores whole Protocol objects
        // (fromPlatform false).
        fetchProtocolList(ProtocolListCallback())
    }

    /** 加载协议信息 */
    fun loadProtocols() {
        // The result reaches ProtocolInfoCallback, which stores links and ids (fromPlatform true).
        fetchProtocols(ProtocolInfoCallback())
    }
    //endregion
    //region 登录＆登出
    /**
     * 异步登出
     */
    fun logout() {
        // The IM token is cleared first; the SDK logout is then started asynchronously, and the
        // account cache is cleared right away without waiting for its callback.
        ImTokenHelper.clearImToken()
        // The success handler does nothing; a failure is only logged.
        MelbeRixAccount.logout({ o -> onLogoutSuccess(o) }) { p0, p1 -> logLogoutFailure(p0, p1) }
        MelbeRixAccount.clearAccountCache()
        AppLogger.info("quite login")
    }

    private fun logLogoutFailure(p0: String?, p1: String?) {
        AppLogger.info("quite login failed $p0$p1")
    }

    private fun onLogoutSuccess(o: Any?) {}

    //endregion
    // region 修改、找回密码
    fun fetchChangePasswordCaptcha(phoneNumber: String, resultCallback: ResultCallback<String>) {
        MelbeRixAccount.getChangePasswordCaptcha(phoneNumber, resultCallback, resultCallback)
        AppLogger.info("getLoginResetPasswordCaptcha: phoneNumber $phoneNumber")
    }

    fun resetPasswordByPhone(
        phone_number: String,
        newPassword: String,
        captcha: String,
        resultCallback: ResultCallback<String>
    ) {
        MelbeRixAccount.changePasswordByPhone(
            phone_number,
            newPassword,
            captcha,
            resultCallback,
            resultCallback
        )
    }

    // 修改登录密码
    fun changePassword(
        oldPwd: String,
        newPwd: String,
        confirmPassword: String,
        resultCallback: ResultCallback<String>
    ) {
        MelbeRixAccount.changePasswordByAccounts(
            oldPwd,
            newPwd,
            confirmPassword,
            resultCallback,
            resultCallback
        )
    } // end region 修改、找回密码
    // region 绑定、修改绑定
    /**
     * 检查绑定状态
     */
    fun checkBindStatus(resultCallback: ResultCallback<List<BindStatusVO>>) {
        MelbeRixAccount.checkBindStatusByOauths(resultCallback, resultCallback)
    }

    fun checkPhoneExisting(phoneNumber: String, resultCallback: ResultCallback<Any?>) {
        MelbeRixAccount.checkPhoneExisting(phoneNumber, resultCallback, resultCallback)
    }

    /**
     * 获取修改绑定手机号验证码
     */
    fun fetchChangePhoneCaptcha(
        oldPhoneNumber: String,
        phoneNumber: String,
        resultCallback: ResultCallback<String>
    ) {
        MelbeRixAccount.getChangePhoneNumberCaptcha(
            oldPhoneNumber,
            phoneNumber,
            resultCallback,
            resultCallback
        )
        AppLogger.info("getUpdateBindPhoneCaptcha: oldPhoneNumber : $oldPhoneNumber phoneNumber : $phoneNumber")
    }

    /**
     * 修改绑定手机号
     */
    fun updateBindPhone(
        phoneNumber: String,
        captcha: String,
        resultCallback: ResultCallback<AuthResultVO>
    ) {
        MelbeRixAccount.changeBindPhoneNumber(phoneNumber, captcha, resultCallback, resultCallback)
        AppLogger.info("updateBindPhone: phoneNumber : $phoneNumber captcha : ***")
    }

    /**
     * 获取绑定手机验证码
     */
    fun fetchBindPhoneCaptcha(phoneNumber: String, resultCallback: ResultCallback<String>) {
        MelbeRixAccount.getBindPhoneCaptcha(phoneNumber, resultCallback, resultCallback)
        AppLogger.info("getBindPhoneCaptcha: $phoneNumber")
    }

    /**
     * 绑定手机号
     */
    fun bindPhone(phoneNumber: String, captcha: String, resultCallback: ResultCallback<AuthResultVO>) {
        MelbeRixAccount.bindPhone(phoneNumber, captcha, resultCallback, resultCallback)
        AppLogger.info("bindPhone: phoneNumber : $phoneNumber captcha : ***")
    }

    fun setDefaultPassword(
        pwd: String,
        confirmPwd: String,
        resultCallback: ResultCallback<String>
    ) {
        MelbeRixAccount.setDefaultPassword(pwd, confirmPwd, resultCallback, resultCallback)
    }

    fun getNoSignProtocols(resultCallback: ResultCallback<List<ProtocolInfo>>) {
        MelbeRixAccount.requestNoSignProtocols(resultCallback, resultCallback)
    }

    fun signProtocols(agreementIds: List<String>, resultCallback: ResultCallback<List<ProtocolInfo>>) {
        MelbeRixAccount.signProtocols(agreementIds, resultCallback, resultCallback)
    }

    /**
     * 防止内存泄露，使用弱引用
     */
    class WeakFailListener(listener: NetFailResultListener) :
        NetFailResultListener {
        /**
         * The listener is held only weakly. Once it has been collected, onFailure calls are
         * dropped silently, so the caller must keep its own strong reference for the callback to
         * arrive.
         */
        private val listenerRef: WeakReference<NetFailResultListener> = WeakReference(listener)
        override fun onFailure(p0: String?, p1: String?) {
            val listener = listenerRef.get()
            listener?.onFailure(p0, p1)
        }

    }

    /**
     * 防止内存泄露，使用弱引用
     */
    class WeakSuccessListener<T>(listener: NetSuccessResultListener<T>) :
        NetSuccessResultListener<T> {
        /**
         * Same weak holding as WeakFailListener; a collected listener never receives the result.
         */
        private val listenerRef: WeakReference<NetSuccessResultListener<T>> =
            WeakReference(listener)

        override fun onSuccess(result: T) {
            val listener = listenerRef.get()
            listener?.onSuccess(result)
        }
    }

    /**
     * 防止内存泄露，使用弱引用
     */
    class WeakWechatCodeListener(listener: WechatCodeListener) : WechatCodeListener {
        /**
         * Both QR code and finish events are forwarded only while the wrapped listener is still
         * reachable.
         */
        private val listenerRef: WeakReference<WechatCodeListener> = WeakReference(listener)

        override fun onAuthGotQrcode(qrcode: ByteArray?) {
            val listener = listenerRef.get()
            listener?.onAuthGotQrcode(qrcode)
        }

        override fun onAuthFinish(errCode: OAuthErrCode?) {
            val listener = listenerRef.get()
            listener?.onAuthFinish(errCode)
        }

    }

    /**
     * Combining both listener interfaces lets one object fill both the success and the failure
     * parameter of each SDK call.
     */
    interface ResultCallback<T> : NetFailResultListener, NetSuccessResultListener<T>

    private fun getAccountToken(): String {
        /**
         * Maps a missing token to an empty string, so callers never see null.
         */
        return MelbeRixAccount.getAccountToken() ?: ""
    }

    /**
     * Clears every WebView cookie and then sets a single cookie built from
     * AppConfig.cookieValuePrefix and the token; any Throwable along the way is caught and
     * ignored.
     */
    fun syncCookies() {
        try {
            // Starts from the value that getAccountToken returns, which is an empty string when
            // there is no token.
            var token = getAccountToken()
            CookieSyncManager.createInstance(Utils.getApp()).startSync()
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            cookieManager.removeSessionCookie()
            cookieManager.removeAllCookie()
            val model = Build.MODEL
            // On models whose name starts with "BBL-", the getAccountToken value is kept; on all
            // other models the token is read from the SDK again.
            if (!model.startsWith("BBL-")) {
                token = MelbeRixAccount.getAccountToken()
            }
            // CookieManager.setCookie takes the URL as its first argument, so AppConfig.cookieName
            // is used as the URL the cookie is set for.
            cookieManager.setCookie(
                AppConfig.cookieName,
                AppConfig.cookieValuePrefix + token
            )
            // Flushes the cookie changes through the CookieSyncManager instance created at the
            // start of the try block.
            CookieSyncManager.getInstance().sync()
        } catch (throwable: Throwable) {
        }
    }

    /**
     * 获取Cookie
     */
    val cookieString: String
        get() = AppConfig.cookieKey + "=" + getAccountToken() + ";Domain=.platform.example;Path=/"
}
