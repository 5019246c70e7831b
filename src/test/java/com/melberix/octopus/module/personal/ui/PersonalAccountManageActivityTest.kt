package com.melberix.octopus.module.personal.ui

import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.melberix.android.account.MelbeRixAccount
import com.melberix.octopus.R
import com.melberix.octopus.TestBackend
import com.melberix.octopus.module.account.ui.LoginActivity
import com.melberix.octopus.module.personal.ui.PersonalScreens.dialog
import com.melberix.octopus.module.personal.ui.PersonalScreens.logIn
import com.melberix.octopus.module.personal.ui.PersonalScreens.toast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PersonalAccountManageActivityTest {
    private val server = TestBackend.server

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.server
        }
    }

    private fun open(): PersonalAccountManageActivity {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        return Robolectric.buildActivity(PersonalAccountManageActivity::class.java).setup().get()
    }

    private fun PersonalAccountManageActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun anAccountWithoutPhoneBindsOneWithTheCodeSentToIt() {
        // signed up through WeChat: no phone yet
        logIn("13800000001", "octopus123")
        var done = false
        MelbeRixAccount.activateByOauth("wechat-ticket-new-user", "", { done = true }, { _, m -> throw AssertionError(m) })
        TestBackend.waitFor { done }
        val screen = open()
        screen.findViewById<View>(R.id.bind_parent).performClick()
        TestBackend.waitFor { dialog(screen, "bind_phone") != null }
        val bind = dialog(screen, "bind_phone")!!
        bind.findViewById<EditText>(R.id.ed_phone).setText("13800000021")
        bind.findViewById<View>(R.id.tv_code).performClick()
        TestBackend.waitFor { server.state().codeOf("13800000021") != null }
        val code = server.state().codeOf("13800000021")!!
        // a wrong code is refused and the phone stays unbound
        bind.findViewById<EditText>(R.id.ed_code).setText(code.reversed().takeIf { it != code } ?: "000000x")
        bind.findViewById<View>(R.id.enter_class_btn).performClick()
        TestBackend.waitFor { toast() != null }
        assertEquals("", server.state().phoneOfToken(MelbeRixAccount.getAccountToken()))
        bind.findViewById<EditText>(R.id.ed_code).setText(code)
        bind.findViewById<View>(R.id.enter_class_btn).performClick()

        TestBackend.waitFor { screen.text(R.id.phone_text) == "13800000021" }
        assertEquals("13800000021", server.state().phoneOfToken(MelbeRixAccount.getAccountToken()))

        // the WeChat it signed up with is bound: unbinding asks first, then the row reads unbound
        screen.findViewById<View>(R.id.wechat_parent).performClick()
        TestBackend.waitFor { dialog(screen, "logout_dialog") != null }
        val ask = dialog(screen, "logout_dialog")!!
        assertEquals(screen.getString(R.string.wx_unbind), ask.findViewById<TextView>(R.id.logout_tip).text.toString())
        ask.findViewById<View>(R.id.logout_confirm_btn).performClick()
        TestBackend.waitFor { toast() == screen.getString(R.string.success_unbind) }
        TestBackend.waitFor { screen.text(R.id.wechat_text) == screen.getString(R.string.not_bind) }
    }

    @Test
    fun passwordIsSetThenChangedOnlyWithTheRightOldOne() {
        // a phone account without a password sets one
        logIn("13800000022")
        val first = open()
        TestBackend.waitFor { first.text(R.id.phone_text) == "13800000022" }
        first.findViewById<View>(R.id.pwd_parent).performClick()
        TestBackend.waitFor { dialog(first, "set_password_dialog") != null }
        val set = dialog(first, "set_password_dialog")!!
        set.findViewById<EditText>(R.id.et_pwd_two).setText("newpass1")
        set.findViewById<EditText>(R.id.et_pwd_three).setText("newpass1")
        set.findViewById<View>(R.id.sure_pwd).performClick()
        TestBackend.waitFor { first.text(R.id.password_text) == first.getString(R.string.modify) }

        // an account known by its user name changes its password with the old one
        logIn("octopus_reader", "reader123")
        val screen = open()
        TestBackend.waitFor { screen.text(R.id.password_text) == screen.getString(R.string.modify) }
        screen.findViewById<View>(R.id.pwd_parent).performClick()
        TestBackend.waitFor { dialog(screen, "set_password_dialog") != null }
        val change = dialog(screen, "set_password_dialog")!!
        change.findViewById<EditText>(R.id.et_pwd_one).setText("reader999")
        change.findViewById<EditText>(R.id.et_pwd_two).setText("reader456")
        change.findViewById<EditText>(R.id.et_pwd_three).setText("reader456")
        change.findViewById<View>(R.id.sure_pwd).performClick()
        TestBackend.waitFor { toast() == "原密码错误" } // the server's words
        assertNotNull(dialog(screen, "set_password_dialog"))

        Thread.sleep(1100) // the button takes one tap a second
        change.findViewById<EditText>(R.id.et_pwd_one).setText("reader123")
        change.findViewById<View>(R.id.sure_pwd).performClick()
        TestBackend.waitFor { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        logIn("octopus_reader", "reader456")
    }
}
