package com.melberix.octopus.module.home.ui

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.view.isVisible
import com.melberix.octopus.ui.CommonDialogFragment
import java.time.Duration
import server.HomeRoutes
import app.debug.SizeFormatter
import com.melberix.octopus.module.classhistory.ui.ClassHistoryActivity
import com.melberix.octopus.module.medal.ui.MyMedalActivity
import com.melberix.octopus.module.notice.ui.AppNoticeActivity
import com.melberix.octopus.module.personal.ui.PersonalCenterActivity
import com.melberix.octopus.module.timetable.ui.CourseTimetableActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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

    private fun button(card: Fragment): TextView? =
        card.requireView().findViewById<ViewGroup>(R.id.begin_class_btn_placeholder).getChildAt(0) as TextView?

    private fun tipDialog(home: HomeActivity): CommonDialogFragment? =
        (home.supportFragmentManager.findFragmentByTag("enter_class_tips") as CommonDialogFragment?)?.takeIf { it.dialog?.isShowing == true }

    private fun later(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun formalUserSeesTheUpcomingClassAndEntersTheClassroom() {
        val home = launchHome("13800000001")
        TestBackend.waitFor { card(home, "right_card") is ClassAttendanceFragment }
        val right = card(home, "right_card")!!
        assertTrue(card(home, "left_card") is PrepareCourseFragment)
        val enter = button(right)!!
        assertEquals(home.getString(R.string.home_enter_classroom), enter.text.toString())
        enter.performClick()
        assertEquals(ClassRoomActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        // the tip over the screen enters as well
        val tip = tipDialog(home)!!.requireView()
        assertEquals(home.getString(R.string.home_having_course_enter_tip), tip.findViewById<TextView>(R.id.enter_class_tips_text).text.toString())
        tip.findViewById<Button>(R.id.enter_class_btn).performClick()
        assertEquals(ClassRoomActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun deviceInfoGoesUpOnceWithEachValueInItsField() {
        val home = launchHome("13800000001")
        TestBackend.waitFor { HomeRoutes.current.deviceOf("10001") != null }
        val device = HomeRoutes.current.deviceOf("10001")!!
        assertEquals(SizeFormatter.getMemoryInfo(home), device.get("ram_info").asString)
        assertEquals(SizeFormatter.getStorageInfo(home), device.get("rom_info").asString)
        assertEquals(10001, device.get("user_id").asInt)
        assertEquals("FORMAL", device.get("user_type").asString)
    }

    @Test
    fun menuOpensItsScreens() {
        val home = launchHome("13800000001")
        TestBackend.waitFor { home.findViewById<View>(R.id.time_table_img).isVisible && card(home, "right_card") != null }
        val menu = mapOf(
            R.id.home_profile_icon to PersonalCenterActivity::class.java,
            R.id.home_ranking_btn to MyMedalActivity::class.java,
            R.id.tools_img to CourseExtendActivity::class.java,
            R.id.class_history_img to ClassHistoryActivity::class.java,
            R.id.time_table_img to CourseTimetableActivity::class.java,
            R.id.home_notice_btn to AppNoticeActivity::class.java,
        )
        shadowOf(home).clearNextStartedActivities()
        for ((id, screen) in menu) {
            home.findViewById<View>(id).performClick()
            assertEquals(screen.name, shadowOf(home).nextStartedActivity?.component?.className)
        }
        assertFalse(home.findViewById<View>(R.id.my_courses).isVisible)
    }

    @Test
    fun unreadBadgesFollowTheServer() {
        val home = launchHome("13800000001")
        TestBackend.waitFor { home.findViewById<View>(R.id.notice_tips).isVisible }
        assertFalse(home.findViewById<View>(R.id.reward_tips).isVisible)
    }

    @Test
    fun absentTipShowsOncePerAttendance() {
        val home = launchHome("13800000005") // class in 1 min
        TestBackend.waitFor { tipDialog(home) != null }
        tipDialog(home)!!.dismiss()
        HomeRoutes.current.moveClass("13800000005", -1800, "ABSENT_CLASS")

        home.findViewById<View>(R.id.home_refresh_btn).performClick()
        TestBackend.waitFor { tipDialog(home) != null }
        val tip = tipDialog(home)!!.requireView()
        assertEquals(home.getString(R.string.home_course_absent_tip_content), tip.findViewById<TextView>(R.id.enter_class_tips_text).text.toString())
        tip.findViewById<Button>(R.id.enter_class_btn).performClick()
        TestBackend.waitFor { tipDialog(home) == null }

        later(2)
        home.findViewById<View>(R.id.home_refresh_btn).performClick()
        later(2)
        TestBackend.waitFor { true }
        assertNull(tipDialog(home))
    }

    @Test
    fun visitorGetsTheLandingPage() {
        val home = launchHome("13800000002")
        TestBackend.waitFor { card(home, "landing_page") is LandingPageFragment }
        assertTrue(home.findViewById<View>(R.id.landing_page_frame).isVisible)
        assertNull(card(home, "right_card"))
    }

    @Test
    fun auditionUserGetsTheWorkCard() {
        val home = launchHome("13800000003")
        TestBackend.waitFor { card(home, "right_card") is AuditionWorkFragment }
        assertTrue(card(home, "left_card") is ClassAttendanceFragment)
        val texts = mutableListOf<String>()
        fun collect(v: View) {
            if (v is TextView) texts += v.text.toString()
            if (v is ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) }
        }
        collect(card(home, "right_card")!!.requireView())
        assertTrue(texts.toString(), "体验课 小猫跳舞" in texts)
    }
}
