package com.melberix.octopus.module.medal.ui

import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.melberix.octopus.R
import com.melberix.octopus.TestBackend
import com.melberix.octopus.module.afterclass.ui.AfterClassActivity
import com.melberix.octopus.module.home.ui.HomeActivity
import com.melberix.octopus.module.mycourse.ui.MyCoursesActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.MedalRoutes
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MedalTaskCardTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.server
        }
    }

    /** Rx timers run on the main looper, so Robolectric's clock decides when they fire. */
    @Before
    fun timersOnTheMainLooper() = RxJavaPlugins.setComputationSchedulerHandler { AndroidSchedulers.mainThread() }

    @After
    fun resetRx() = RxJavaPlugins.reset()

    private fun later(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** Home of the student whose right card has two tasks or more; 13800000006: an open preview task (a) and a locked tower task (b). */
    private fun homeWithTasks(phone: String = "13800000006"): Pair<HomeActivity, Fragment> {
        val home = launchHomeAs(phone)
        TestBackend.waitFor {
            home.supportFragmentManager.findFragmentByTag("right_card")?.view?.findViewById<View>(R.id.class_task_b)
                ?.let { it.isShown && texts(it).any(String::isNotBlank) } == true // bound, not just laid out
        }
        val card = home.supportFragmentManager.findFragmentByTag("right_card")!!
        shadowOf(home).clearNextStartedActivities()
        return home to card
    }

    @Test
    fun anOpenPreviewTaskShowsTheHandoutAndIsRecordedTenSecondsAfterItLoads() {
        val (home, card) = homeWithTasks()
        val task = card.requireView().findViewById<View>(R.id.class_task_a)
        assertTrue(texts(task).toString(), "课前预习" in texts(task))
        task.performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(MedalPreviewTaskActivity::class.java.name, intent.component!!.className)
        val preview = Robolectric.buildActivity(MedalPreviewTaskActivity::class.java, intent).setup().get()
        TestBackend.waitFor { true }
        val web = webViewIn(preview.findViewById(R.id.handout_web_frame))!!
        assertTrue(shadowOf(web).lastLoadedUrl, shadowOf(web).lastLoadedUrl.endsWith("/pages/help.html"))

        shadowOf(web).webChromeClient!!.onProgressChanged(web, 100) // the page has loaded
        later(9)
        assertFalse(MedalRoutes.current.isCompleted("13800000006", 306, "BEFORE_CLASS", "PDF"))
        later(1)
        TestBackend.waitFor { MedalRoutes.current.isCompleted("13800000006", 306, "BEFORE_CLASS", "PDF") }

        // the medal won shows on home; its button opens My medals
        home.findViewById<View>(R.id.home_refresh_btn).performClick()
        TestBackend.waitFor { (home.supportFragmentManager.findFragmentByTag("medal_acquire_dialog") as DialogFragment?)?.dialog?.isShowing == true }
        val dialog = (home.supportFragmentManager.findFragmentByTag("medal_acquire_dialog") as DialogFragment).requireView()
        assertEquals("恭喜你获得预习勋章", dialog.findViewById<TextView>(R.id.medal_describe_text).text.toString())
        dialog.findViewById<View>(R.id.tv_medal_button).performClick()
        val medals = shadowOf(home).nextStartedActivity
        assertEquals(MyMedalActivity::class.java.name, medals.component!!.className)
        assertEquals("BEFORE_CLASS", medals.getStringExtra("task_type"))
    }

    @Test
    fun aLockedTaskShowsTheLockDialogInsteadOfItsPage() {
        val (home, card) = homeWithTasks()
        card.requireView().findViewById<View>(R.id.class_task_b).performClick()
        TestBackend.waitFor { (card.childFragmentManager.findFragmentByTag("medal_dialog") as DialogFragment?)?.dialog?.isShowing == true }
        val dialog = (card.childFragmentManager.findFragmentByTag("medal_dialog") as DialogFragment).requireView()
        assertEquals("闯关游戏未解锁", dialog.findViewById<TextView>(R.id.medal_dialog_title).text.toString())
        assertEquals("完成任务即可获得闯关勋章", dialog.findViewById<TextView>(R.id.medal_describe_text).text.toString())
        assertNull(shadowOf(home).nextStartedActivity)
        dialog.findViewById<View>(R.id.tv_medal_button).performClick()
        assertEquals(MyMedalActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun theHomeworkTaskOfTheCardOpensItsPointsHomework() {
        val (home, card) = homeWithTasks("13800000001")
        card.requireView().findViewById<View>(R.id.class_task_b).performClick()
        val page = Robolectric.buildActivity(AfterClassActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        TestBackend.waitFor { page.findViewById<LinearLayout>(R.id.ll_tabs).childCount == 3 }
    }

    /** A service-model-2 student: My courses lists the courses; the open review and tower tasks open their pages. */
    @Test
    fun aCommunityPlusStudentOpensMyCoursesTheReviewAndTheTower() {
        val (home, card) = homeWithTasks("13800000630")
        home.findViewById<View>(R.id.my_courses).performClick()
        val courses = Robolectric.buildActivity(MyCoursesActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val list = courses.findViewById<RecyclerView>(R.id.point_record_list)
        TestBackend.waitFor { list.findViewHolderForAdapterPosition(0)?.itemView?.let { "第7课 小猫回家" in texts(it) } == true }
        card.requireView().findViewById<View>(R.id.class_task_a).performClick()
        val review = Robolectric.buildActivity(MedalReviewTaskActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        assertEquals(2, review.findViewById<TabLayout>(R.id.tab_layout).tabCount)
        card.requireView().findViewById<View>(R.id.class_task_b).performClick()
        val tower = Robolectric.buildActivity(MedalTowerTaskActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        later(0)
        assertEquals(TestBackend.server.baseUrl() + "pages/kitten/index.html", shadowOf(webViewIn(tower.findViewById(R.id.activity_web_frame))).lastLoadedUrl)
    }
}
