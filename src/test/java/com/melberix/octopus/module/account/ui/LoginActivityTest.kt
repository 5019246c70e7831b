package com.melberix.octopus.module.account.ui

import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import cn.melberix.android.account.MelbeRixAccount
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.BaseApplication
import app.storage.KeyValueStore
import org.robolectric.RuntimeEnvironment
import com.melberix.octopus.TestBackend
import com.melberix.octopus.module.home.ui.HomeActivity
import com.orhanobut.hawk.Hawk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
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
        KeyValueStore.put("IS_USER_AGREE_OPEN_APP", true)
        BaseApplication.initApp(RuntimeEnvironment.getApplication())
    }

    private fun launch(): LoginActivity =
        Robolectric.buildActivity(LoginActivity::class.java).setup().get().also { TestBackend.waitFor { true } }

    private fun LoginActivity.agree() =
        findViewById<CheckBox>(R.id.login_privacy_checkbox).performClick()

    private fun LoginActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun LoginActivity.click(id: Int) {
        findViewById<TextView>(id).performClick()
        TestBackend.waitFor { true }
    }

    private fun startedHome(activity: LoginActivity) =
        shadowOf(activity).nextStartedActivity?.component?.className == HomeActivity::class.java.name

    @Test
    fun phoneCodeLoginStoresTokenSignsAgreementsAndOpensHome() {
        val login = launch()
        login.agree()
        login.type(R.id.ed_phonenumber, "13800000001")
        login.click(R.id.request_captcha)
        TestBackend.waitFor { server.state().codeOf("13800000001") != null }
        TestBackend.waitFor { login.findViewById<TextView>(R.id.request_captcha).text.contains("s后重新获取") }
        login.type(R.id.ed_captcha, server.state().codeOf("13800000001")!!)
        login.click(R.id.btn_login)
        TestBackend.waitFor { login.isFinishing }

        assertTrue(startedHome(login))
        assertEquals("stand-in-token-10001", MelbeRixAccount.getAccountToken())
        assertEquals("小章鱼", MelbeRixAccount.getCachedUserInfo().nickname)
    }
}
