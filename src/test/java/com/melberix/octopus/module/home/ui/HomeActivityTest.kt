package com.melberix.octopus.module.home.ui

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.melberix.octopus.module.booking.ui.BookingCourseActivity
import com.melberix.octopus.module.medal.ui.MedalReviewTaskActivity
import com.melberix.octopus.module.trainer.ui.TrainerActivity
import com.melberix.octopus.ui.OpenWebViewActivity
import org.robolectric.util.ReflectionHelpers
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
import androidx.fragment.app.FragmentActivity
import cn.melberix.android.account.MelbeRixAccount
import com.melberix.octopus.R
import com.melberix.octopus.base.ui.BaseApplication
import app.storage.KeyValueStore
import com.melberix.octopus.TestBackend
import com.melberix.octopus.TestLogin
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
        if (phone.isNotEmpty()) return TestLogin.logIn(phone)
        // a WeChat sign-in's new account: no phone yet; the consent the splash screen asks for first
        KeyValueStore.put("IS_USER_AGREE_OPEN_APP", true)
        BaseApplication.initApp(RuntimeEnvironment.getApplication())
        var done = false
        MelbeRixAccount.activateByOauth("wechat-ticket-new-user", null, { done = true }, { _, message -> throw AssertionError(message) })
        TestBackend.waitFor { done }
        TestLogin.signProtocols()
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

    /** Logs in as [phone], opens home and hands it to [check] once the right card shows; closes it after. */
    private fun onHome(phone: String, check: (HomeActivity, View) -> Unit) {
        logIn(phone)
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = controller.get()
        TestBackend.waitFor { card(home, "right_card") != null }
        shadowOf(home).clearNextStartedActivities()
        check(home, card(home, "right_card")!!.requireView())
        controller.pause().stop().destroy()
    }

    private fun texts(v: View): List<String> = if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else listOfNotNull((v as? TextView)?.text?.toString())

    private fun tipText(card: View) = card.findViewById<TextView>(R.id.title_image).text.toString()

    private fun shownDialog(fm: FragmentManager, tag: String) =
        (fm.findFragmentByTag(tag) as DialogFragment?)?.takeIf { it.dialog?.isShowing == true }

    /** Seconds until the presenter's pending auto refresh, or null when none is scheduled. */
    private fun refreshIn(home: HomeActivity): Long? {
        val handler = ReflectionHelpers.getField<Handler>(home.presenter, "refreshHandler")
        var msg = ReflectionHelpers.getField<Message?>(Looper.getMainLooper().queue, "mMessages")
        while (msg != null && !(msg.target == handler && msg.what == 101)) msg = ReflectionHelpers.getField(msg, "next")
        return msg?.let { (ReflectionHelpers.getField<Long>(it, "when") - SystemClock.uptimeMillis()) / 1000 }
    }

    @Test
    fun formalUserSeesTheUpcomingClassAndEntersTheClassroom() {
        val home = launchHome("13800000001")
        TestBackend.waitFor { card(home, "right_card") is ClassAttendanceFragment }
        val right = card(home, "right_card")!!
        assertTrue(card(home, "left_card") is PrepareCourseFragment)
        card(home, "left_card")!!.requireView().findViewById<View>(R.id.play_btn_left).performClick() // the guide video
        assertEquals(server.baseUrl() + "videos/guide_kitten.mp4", shadowOf(home).nextStartedActivity.getStringExtra("url"))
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
    fun creationActivityButtonOpensTheActivityPage() {
        logIn("13800000001")
        TestBackend.waitFor { com.melberix.octopus.core.app.config.AppConfig.creationActivityPre.isNotEmpty() }
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        TestBackend.waitFor { card(home, "right_card") != null }
        shadowOf(home).clearNextStartedActivities()
        home.findViewById<View>(R.id.creation_activity_pre).also { assertTrue(it.isVisible) }.performClick()
        TestBackend.waitFor { shadowOf(home).peekNextStartedActivity() != null }
        val page = shadowOf(home).nextStartedActivity
        assertEquals(CreationActivityActivity::class.java.name, page.component!!.className)
        assertEquals(server.baseUrl() + "pages/kitten/index.html", page.getStringExtra("url"))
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

        // the next refresh (seen by the class's new time on the card) brings no tip for the same attendance
        val before = texts(card(home, "right_card")!!.requireView())
        HomeRoutes.current.moveClass("13800000005", -3600, "ABSENT_CLASS")
        Thread.sleep(1100) // the refresh button takes one tap a second
        home.findViewById<View>(R.id.home_refresh_btn).performClick()
        TestBackend.waitFor { texts(card(home, "right_card")!!.requireView()) != before }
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
        val texts = texts(card(home, "right_card")!!.requireView())
        assertTrue(texts.toString(), "体验课 小猫跳舞" in texts)
    }

    @Test
    fun visitorWithoutPhoneGetsACodeBindsThePhoneAndTheCoursePageOpens() {
        val home = launchHome("")
        TestBackend.waitFor { card(home, "landing_page") != null }
        val landing = card(home, "landing_page")!!
        val join = landing.requireView().findViewById<View>(R.id.tv_join)
        assertTrue(join.isVisible)
        join.performClick()
        TestBackend.waitFor { shownDialog(landing.childFragmentManager, "tag_obtain_user") != null }
        val form = shownDialog(landing.childFragmentManager, "tag_obtain_user")!!.requireView()
        form.findViewById<EditText>(R.id.ed_phone).setText("13800000630")
        form.findViewById<View>(R.id.tv_code).performClick()
        TestBackend.waitFor { server.state().codeOf("13800000630") != null }
        form.findViewById<EditText>(R.id.ed_code).setText(server.state().codeOf("13800000630"))
        form.findViewById<View>(R.id.enter_class_btn).performClick()
        TestBackend.waitFor { shadowOf(home).peekNextStartedActivity() != null }
        val page = shadowOf(home).nextStartedActivity
        assertEquals(OpenWebViewActivity::class.java.name, page.component!!.className)
        assertTrue(page.getStringExtra("url")!!.endsWith("/pages/agreement.html"))
        assertEquals("13800000630", MelbeRixAccount.getPhoneNumber())
    }

    @Test
    fun clueAndLoseStudentsGetTheirCards() {
        onHome("13800000610") { home, _ -> assertTrue(card(home, "right_card") is ConfirmClassTimeFragment) }
        onHome("13800000611") { home, right -> assertEquals(home.getString(R.string.course_tips_no_enough_ticket), tipText(right)) }
        onHome("13800000612") { home, right -> assertEquals(home.getString(R.string.course_tips_no_course_community_plus), tipText(right)) }
    }

    /** The presenter switching the tips type: the right card shows the new type's message, and keeps it when rebuilt. */
    @Test
    fun rightCardFollowsAChangedTipsType() {
        onHome("13800000611") { home, _ ->
            home.showRightCourseFinished()
            TestBackend.waitFor { card(home, "right_card")?.let { tipText(it.requireView()) } == home.getString(R.string.course_tips_course_finished) }
        }
        // a rotation rebuilds the card from its saved state
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        host.get().supportFragmentManager.beginTransaction()
            .add(android.R.id.content, CourseTipsFragment.newInstance(CourseTipsFragment.TipsType.COURSE_FINISHED), "right_card").commitNow()
        host.recreate()
        val rebuilt = host.get().supportFragmentManager.findFragmentByTag("right_card")!!
        assertEquals(host.get().getString(R.string.course_tips_course_finished), tipText(rebuilt.requireView()))
    }

    @Test
    fun formalStudentsWithoutAClassGetTheCardOfTheirPosition() {
        onHome("13800000613") { home, right -> assertEquals(home.getString(R.string.course_tips_course_unlock), tipText(right)) }
        onHome("13800000614") { home, right -> assertEquals(home.getString(R.string.course_tips_course_finished), tipText(right)) }
        onHome("13800000616") { home, _ -> assertTrue(card(home, "right_card") is NoCourseFragment) }
        onHome("13800000617") { home, right -> assertEquals(home.getString(R.string.course_tips_no_course_community_plus), tipText(right)) }
        onHome("13800000615") { home, right ->
            right.findViewById<View>(R.id.booking_now_btn).performClick()
            assertEquals(BookingCourseActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun attendanceButtonShowsCancelledFinishedAndPcOnly() {
        onHome("13800000620") { home, right ->
            assertEquals(home.getString(R.string.home_class_canceled), button(card(home, "right_card")!!)!!.text.toString())
            TestBackend.waitFor { right.findViewById<View>(R.id.layout_empty_study_task).isVisible }
            assertFalse(right.findViewById<View>(R.id.trainer_egg).isVisible)
        }
        onHome("13800000621") { home, right ->
            assertNull(button(card(home, "right_card")!!))
            TestBackend.waitFor { right.findViewById<View>(R.id.trainer_egg).isVisible }
        }
        onHome("13800000622") { home, _ ->
            val right = card(home, "right_card")!!
            val pcOnly = button(right)!!
            assertEquals(home.getString(R.string.home_class_pc_only), pcOnly.text.toString())
            pcOnly.performClick()
            TestBackend.waitFor { shownDialog(right.childFragmentManager, "pc_only_dialog") != null }
            shownDialog(right.childFragmentManager, "pc_only_dialog")!!.requireView().findViewById<View>(R.id.confirmBtn).performClick()
            TestBackend.waitFor { shownDialog(right.childFragmentManager, "pc_only_dialog") == null }
            assertNull(shadowOf(home).nextStartedActivity)
        }
    }

    @Test
    fun medalTasksAndTheTrainerEggFollowTheCardInfo() {
        onHome("13800000621") { home, right ->
            TestBackend.waitFor { right.findViewById<View>(R.id.class_task_c).run { isVisible && findViewById<TextView>(R.id.medal_type).text.isNotBlank() } }
            val tasks = listOf(R.id.class_task_a, R.id.class_task_b, R.id.class_task_c).map { right.findViewById<View>(it) }
            assertEquals(listOf("课前预习", "课后复习", "闯关挑战"), tasks.map { it.findViewById<TextView>(R.id.medal_type).text.toString() })
            assertEquals(listOf(R.string.task_completed, R.string.task_acquire, R.string.task_lock).map { home.getString(it) },
                tasks.map { it.findViewById<TextView>(R.id.medal_unlock).text.toString() })
            tasks[1].performClick()
            assertEquals(MedalReviewTaskActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
            tasks[2].performClick()
            val fm = card(home, "right_card")!!.childFragmentManager
            TestBackend.waitFor { shownDialog(fm, "medal_dialog") != null }
            assertNull(shadowOf(home).nextStartedActivity)
            right.findViewById<View>(R.id.egg_img).performClick()
            assertEquals(TrainerActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        }
        onHome("13800000004") { home, right -> // waiting, no treasure: no egg
            TestBackend.waitFor { button(card(home, "right_card")!!) != null }
            assertFalse(right.findViewById<View>(R.id.trainer_egg).isVisible)
        }
        onHome("13800000623") { home, right -> // finished, no treasure yet: the egg tells how to get one
            TestBackend.waitFor { right.findViewById<View>(R.id.trainer_egg).isVisible }
            right.findViewById<View>(R.id.egg_img).performClick()
            TestBackend.waitFor { shownDialog(card(home, "right_card")!!.childFragmentManager, "trainer_egg_dialog") != null }
        }
    }

    @Test
    fun permissionTipsShowOnceIn48HoursAndOpenTheDetails() {
        onHome("13800000004") { home, right ->
            TestBackend.waitFor { shownDialog(home.supportFragmentManager, "permission_tips_dialog") != null }
            shownDialog(home.supportFragmentManager, "permission_tips_dialog")!!.requireView().findViewById<View>(R.id.open_permission_btn).performClick()
            assertEquals(PermissionDetailsActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
            TestBackend.waitFor { shownDialog(home.supportFragmentManager, "permission_tips_dialog") == null }

            // a refresh that shows the class moved shows no tip again; one 49 h later does
            HomeRoutes.current.moveClass("13800000004", 2400, null)
            home.findViewById<View>(R.id.home_refresh_btn).performClick()
            TestBackend.waitFor { (button(card(home, "right_card")!!)?.text ?: "").matches(Regex("3[4-6]分钟后可进入教室")) }
            assertNull(shownDialog(home.supportFragmentManager, "permission_tips_dialog"))
            KeyValueStore.put("LAST_SHOW_PERMISSION_TIME", KeyValueStore.get<Long>("LAST_SHOW_PERMISSION_TIME") - 49 * 3600 * 1000L)
            Thread.sleep(1100) // the refresh button takes one tap a second
            home.findViewById<View>(R.id.home_refresh_btn).performClick()
            TestBackend.waitFor { shownDialog(home.supportFragmentManager, "permission_tips_dialog") != null }
        }
    }

    @Test
    fun homeRefreshesFiveMinutesBeforeAWaitingClassAndAtMostEveryFiveMinutesAroundAnOpenOne() {
        HomeRoutes.current.moveClass("13800000004", 1500, null) // class in 25 min by this test's clock
        val home = launchHome("13800000004")
        TestBackend.waitFor { card(home, "right_card") != null && refreshIn(home) != null }
        assertTrue("${refreshIn(home)}", refreshIn(home)!! in 1100..1200)
        HomeRoutes.current.moveClass("13800000004", 120, null) // the class opens by the server's clock
        later(refreshIn(home)!! + 1)
        TestBackend.waitFor { button(card(home, "right_card")!!)?.text == home.getString(R.string.home_enter_classroom) }
        // open (entry until 15 min after the start): every 5 min, or at the window's end if sooner
        assertTrue("${refreshIn(home)}", refreshIn(home)!! in 295..300)

        HomeRoutes.current.moveClass("13800000004", -800, "HAVING_CLASS") // 100 s of the window left
        Thread.sleep(1100)
        home.findViewById<View>(R.id.home_refresh_btn).performClick()
        TestBackend.waitFor { refreshIn(home)!! < 120 }
        assertTrue("${refreshIn(home)}", refreshIn(home)!! in 60..100)
    }
}
