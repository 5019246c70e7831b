package com.melberix.octopus.module.account.ui

import android.text.Spanned
import android.text.InputType
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import app.storage.KeyValueStore
import cn.melberix.android.account.MelbeRixAccount
import com.melberix.octopus.R
import com.melberix.octopus.TestBackend
import com.melberix.octopus.base.ui.BaseApplication
import com.melberix.octopus.model.event.NotifyLoginEvent
import com.melberix.octopus.module.home.ui.HomeActivity
import com.melberix.octopus.ui.WebFragment
import com.orhanobut.hawk.Hawk
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import com.melberix.octopus.utils.AccountManager
import com.melberix.octopus.base.ui.helper.HttpRequestHelper
import com.melberix.octopus.network.api.ClassApi
import com.melberix.octopus.core.net.base.ApiClient
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private val server = TestBackend.server

    /** An install whose user agreed to the privacy dialogs (which run initApp) and is not logged in. */
    @Before
    fun consentedInstall() {
        if (Hawk.isBuilt()) Hawk.deleteAll()
        MelbeRixAccount.clearAccountCache()
        // What agreeing to the privacy dialog stores: the ids of the protocols' current versions.
        KeyValueStore.put("IS_USER_AGREE_OPEN_APP", true)
        KeyValueStore.put("ID_OF_AGREEMENT", server.state().protocolId("userserviceProtocol"))
        KeyValueStore.put("ID_OF_PRIVACY", server.state().protocolId("privacyProtocol"))
        BaseApplication.initApp(RuntimeEnvironment.getApplication())
    }

    private fun launch(): LoginActivity =
        Robolectric.buildActivity(LoginActivity::class.java).setup().get().also {
            TestBackend.waitFor { true }
            it.findViewById<CheckBox>(R.id.login_privacy_checkbox).performClick()
        }

    private fun LoginActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun LoginActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        TestBackend.waitFor { true }
    }

    /** Types the phone, taps "get code" and waits for the countdown; returns the code the server sent. */
    private fun LoginActivity.requestCode(phone: String): String {
        type(R.id.ed_phonenumber, phone)
        click(R.id.request_captcha)
        TestBackend.waitFor { findViewById<TextView>(R.id.request_captcha).text.contains("s后重新获取") }
        return server.state().codeOf(phone)!!
    }

    private fun startedHome(login: LoginActivity): Boolean {
        TestBackend.waitFor { login.isFinishing }
        return shadowOf(login).nextStartedActivity?.component?.className == HomeActivity::class.java.name
    }

    /** ToastUtils shows its text in a custom view. */
    private fun toastText() =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_content)?.text?.toString()

    private fun needSign(token: String): String {
        val request = Request.Builder().url(server.baseUrl() + "tiger/v3/app/accounts/agreements/need-sign")
            .header("Authorization", token).build()
        return OkHttpClient().newCall(request).execute().body!!.string()
    }

    @Test
    fun phoneCodeLoginStoresTokenSignsAgreementsAndOpensHome() {
        val login = launch()
        // Neither WeChat nor QQ is installed here: their buttons hide, the QR sign-in stays.
        assertEquals(View.GONE, login.findViewById<View>(R.id.wechat_group).visibility)
        assertEquals(View.GONE, login.findViewById<View>(R.id.qq_group).visibility)
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.qrcode_img).visibility)

        login.type(R.id.ed_captcha, login.requestCode("13800000009"))
        login.click(R.id.btn_login)

        assertTrue(startedHome(login))
        val token = MelbeRixAccount.getAccountToken()
        assertEquals("13800000009", server.state().phoneOfToken(token))
        assertEquals("用户0009", MelbeRixAccount.getCachedUserInfo().nickname)
        // The user agreement and privacy policy were signed on login; the children's privacy one is still open.
        val open = { code: String -> needSign(token).contains("\"" + server.state().protocolId(code) + "\"") }
        TestBackend.waitFor { !open("userserviceProtocol") }
        assertFalse(open("privacyProtocol"))
        assertTrue(open("childrenPrivacyProtectProtocol"))
    }

    @Test
    fun wrongCodeShowsTheCodesErrorTextAndStays() {
        val login = launch()
        val code = login.requestCode("13800000001")
        login.type(R.id.ed_captcha, code.dropLast(1) + ((code.last() - '0' + 1) % 10))
        login.click(R.id.btn_login)
        TestBackend.waitFor { toastText() == "请输入正确的验证码" }
        assertFalse(login.isFinishing)
        assertFalse(MelbeRixAccount.isLogin())
    }

    @Test
    fun passwordLoginWithVisibilityToggleAndWrongPasswordError() {
        val login = launch()
        login.click(R.id.switch_account_login)
        login.type(R.id.ed_account, "octopus_kid")
        login.type(R.id.ed_pwd, "octopus12")
        login.click(R.id.password_switch_layout)
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, login.findViewById<EditText>(R.id.ed_pwd).inputType)
        login.click(R.id.btn_login)
        TestBackend.waitFor { toastText() == "账号不存在或密码错误" }
        assertFalse(MelbeRixAccount.isLogin())

        Thread.sleep(1100) // the login button takes one tap a second
        login.type(R.id.ed_pwd, "octopus123")
        login.click(R.id.btn_login)
        assertTrue(startedHome(login))
        assertEquals("stand-in-token-10001", MelbeRixAccount.getAccountToken())
    }

    @Test
    fun newThirdPartyUserBindsAPhoneAndIsLoggedIn() {
        val login = launch()
        // What LoginFragment posts when WeChat/QQ answer with a ticket for an account not yet activated.
        EventBus.getDefault().post(NotifyLoginEvent(NotifyLoginEvent.Type.BIND_PHONE, "wechat-ticket-new-user"))
        TestBackend.waitFor { MelbeRixAccount.isLogin() }
        assertEquals("微信小章鱼", MelbeRixAccount.getCachedUserInfo().nickname)

        login.type(R.id.ed_captcha, login.requestCode("13900000002"))
        login.click(R.id.btn_bind_phone)

        assertTrue(startedHome(login))
        assertEquals("13900000002", server.state().phoneOfToken(MelbeRixAccount.getAccountToken()))
        assertEquals("13900000002", MelbeRixAccount.getPhoneNumber())
    }

    @Test
    fun agreementLinkOpensTheServersPageInADialog() {
        com.melberix.octopus.utils.AccountManager.loadProtocols()
        TestBackend.waitFor { KeyValueStore.get<String>("URL_OF_AGREEMENT") != null }
        val login = launch()
        val text = login.findViewById<TextView>(R.id.agreement_text)
        val spans = (text.text as Spanned).getSpans(0, text.text.length, ListenerClickableSpan::class.java)
        spans[0].onClick(text)
        TestBackend.waitFor { true }

        val fragment = login.supportFragmentManager.fragments.filterIsInstance<LoginFragment>().single()
        val dialog = fragment.childFragmentManager.findFragmentByTag("must_read_dialog")!!
        val web = dialog.childFragmentManager.fragments.filterIsInstance<WebFragment>().single()
        val url = WebFragment::class.java.getDeclaredField("url").apply { isAccessible = true }.get(web)
        assertEquals(server.baseUrl() + "pages/agreement.html", url)
    }

    private fun loginByPassword() {
        MelbeRixAccount.loginByAccount(null, "octopus_kid", "octopus123", null, null)
        TestBackend.waitFor { MelbeRixAccount.isLogin() }
    }

    @Test
    fun logoutEndsTheSessionOnServerAndDevice() {
        loginByPassword()
        val token = MelbeRixAccount.getAccountToken()
        AccountManager.logout()
        assertFalse(AccountManager.isLoggedIn())
        TestBackend.waitFor { server.state().phoneOfToken(token) == null }
    }

    @Test
    fun loginExpiredReplyLogsOutAndGoesHomeWhichSendsToLogin() {
        loginByPassword()
        // The session ends elsewhere (another device logged out); the next class-API call learns of it.
        val ended = Request.Builder().url(server.baseUrl() + "tiger/v3/app/accounts/logout")
            .header("Authorization", MelbeRixAccount.getAccountToken()).post(ByteArray(0).toRequestBody()).build()
        OkHttpClient().newCall(ended).execute().close()
        val login = launch()
        HttpRequestHelper(login).request(ApiClient.getInstance().create(ClassApi::class.java).getUserType(), success = {})
        TestBackend.waitFor { !MelbeRixAccount.isLogin() }

        assertEquals("登录状态过期", toastText())
        val app = shadowOf(RuntimeEnvironment.getApplication())
        assertEquals(HomeActivity::class.java.name, app.nextStartedActivity.component?.className)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        assertEquals(LoginActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
    }

    @Test
    fun homeGateAsksForUnsignedAgreementsAndSignsThemOnAgree() {
        MelbeRixAccount.activateByOauth("qq-ticket-new-user", null, null, null)
        TestBackend.waitFor { MelbeRixAccount.isLogin() }
        val token = MelbeRixAccount.getAccountToken()
        assertTrue(needSign(token).contains("\"35\""))

        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        TestBackend.waitFor { home.supportFragmentManager.findFragmentByTag("privacy_policy") != null }
        val dialog = home.supportFragmentManager.findFragmentByTag("privacy_policy") as androidx.fragment.app.DialogFragment
        dialog.requireView().findViewById<View>(R.id.btn_ok).performClick()
        TestBackend.waitFor { needSign(token) == "[]" }
    }

    companion object {
        /** Before this class's first application reads its server settings. */
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.server
        }
    }
}
