package com.melberix.octopus.module.home.ui

import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import cn.melberix.android.account.MelbeRixAccount
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.BaseApplication
import app.storage.KeyValueStore
import com.melberix.octopus.TestBackend
import com.melberix.octopus.module.classroom.ui.ClassRoomActivity
import com.orhanobut.hawk.Hawk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    private val server = TestBackend.server

    companion object {
        /** The app reads its server settings when the application starts, before a test's fields. */
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.server
        }
    }

    @Before
    fun freshInstall() {
        if (Hawk.isBuilt()) Hawk.deleteAll()
        org.robolectric.shadows.ShadowLog.stream = System.out // DEBUG
    }

    /** Logs in through the account SDK as the login screen does, and agrees to the current protocols. */
    private fun logIn(phone: String) {
        val app = RuntimeEnvironment.getApplication()
        // the consent the splash screen asks for, then the start-up it runs on agreeing
        KeyValueStore.put("IS_USER_AGREE_OPEN_APP", true)
        BaseApplication.initApp(app)
        var done = false
        val fail = { _: String?, message: String? -> throw AssertionError(message) }
        if (phone == "13800000001") {
            MelbeRixAccount.loginByAccount(app, phone, "octopus123", { done = true }, fail)
        } else {
            MelbeRixAccount.getSilentLoginCapcha(app, phone, { done = true }, fail)
            TestBackend.waitFor { done }
            done = false
            MelbeRixAccount.silentLogin(phone, server.state().codeOf(phone), emptyList(), { done = true }, fail)
        }
        TestBackend.waitFor { done }
        done = false
        val ids = listOf("userserviceProtocol", "privacyProtocol", "childrenPrivacyProtectProtocol")
            .map { server.state().protocolId(it).toString() }
        MelbeRixAccount.signProtocols(ids, { done = true }, fail)
        TestBackend.waitFor { done }
    }

    private fun launchHome(phone: String): HomeActivity {
        logIn(phone)
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        return Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    }

    private fun card(home: HomeActivity, tag: String): Fragment? =
        home.supportFragmentManager.findFragmentByTag(tag)?.takeIf { it.view != null }

    @Test
    fun formalUserSeesTheUpcomingClassAndEntersTheClassroom() {
        val home = launchHome("13800000001")
        TestBackend.waitFor { card(home, "right_card") is ClassAttendanceFragment }
        val right = card(home, "right_card")!!
        assertTrue(card(home, "left_card") is PrepareCourseFragment)
        val placeholder = right.requireView().findViewById<ViewGroup>(R.id.begin_class_btn_placeholder)
        val enter = placeholder.getChildAt(0) as TextView
        assertEquals(home.getString(R.string.home_enter_classroom), enter.text.toString())
        enter.performClick()
        assertEquals(ClassRoomActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }
}
