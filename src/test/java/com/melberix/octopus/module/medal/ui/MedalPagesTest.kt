package com.melberix.octopus.module.medal.ui

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.melberix.octopus.R
import com.melberix.octopus.TestBackend
import com.melberix.octopus.feature.medal.helper.MedalNavigator
import com.melberix.octopus.model.resp.Point
import com.melberix.octopus.model.resp.Task
import com.melberix.octopus.model.resp.TaskVideo
import com.melberix.octopus.module.afterclass.ui.AfterClassActivity
import com.melberix.octopus.module.video.ui.VideoPlayActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.MedalRoutes
import java.time.Duration

/** The task pages MedalNavigator opens for each task type, and what they send. */
@RunWith(RobolectricTestRunner::class)
class MedalPagesTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.server
        }
    }

    @Before
    fun timersOnTheMainLooper() = RxJavaPlugins.setComputationSchedulerHandler { AndroidSchedulers.mainThread() }

    @After
    fun resetRx() = RxJavaPlugins.reset()

    private fun point(ideType: String = "KITTEN") = Point().apply { id = 301L; name = "第3课"; ide_type = ideType }

    @Test
    fun reviewPageShowsNotesAndVideosAndIsRecordedAfterFifteenSeconds() {
        val home = launchHomeAs("13800000001")
        val video = TestBackend.server.baseUrl() + "files/lesson.mp4"
        val task = Task(name = "课后复习", type = "AFTER_CLASS", handout_url = "/pages/help.html",
            videos = listOf(TaskVideo("小猫走迷宫讲解", video), TaskVideo("无地址")))
        MedalNavigator.openMedalPage(home, MedalReviewTaskActivity::class.java, task, point())
        val screen = Robolectric.buildActivity(MedalReviewTaskActivity::class.java, shadowOf(home).nextStartedActivity).setup()
        val review = screen.get()
        val tabs = review.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(listOf("复习笔记", "复习视频"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        review.findViewById<ViewPager>(R.id.task_view_pager).currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()
        val grid = review.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(1, grid.adapter!!.itemCount)
        grid.measure(0, 0); grid.layout(0, 0, 1000, 1000)
        assertEquals("小猫走迷宫讲解", grid.getChildAt(0).findViewById<TextView>(R.id.video_title).text.toString())
        grid.getChildAt(0).findViewById<View>(R.id.video_play_btn).performClick()
        val player = shadowOf(review).nextStartedActivity
        assertEquals(VideoPlayActivity::class.java.name, player.component!!.className)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14))
        assertFalse(MedalRoutes.current.isCompleted("13800000001", 301, "AFTER_CLASS", "VIDEO"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        TestBackend.waitFor { MedalRoutes.current.isCompleted("13800000001", 301, "AFTER_CLASS", "VIDEO") }

        // a rotation rebuilds the video tab from its saved state: the video is still listed
        screen.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, screen.get().findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)
    }

    @Test
    fun homeworkOpensTheAfterClassPageUnlessItIsForThePc() {
        val home = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        val homework = Task(name = "课后作业", type = "AFTER_CLASS_HOMEWORK", subject_id = 11, point_id = 301)
        MedalNavigator.openMedalPage(home, AfterClassActivity::class.java, homework, point())
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(AfterClassActivity::class.java.name, intent.component!!.className)
        assertEquals("11" to "301", intent.getStringExtra("subject_id") to intent.getStringExtra("point_id"))

        MedalNavigator.openMedalPage(home, AfterClassActivity::class.java, homework, point("PC_WOOD_PYTHON"))
        assertNull(shadowOf(home).nextStartedActivity)
        assertEquals(home.getString(R.string.str_pc_wood_not_support_in_homework),
            ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_content).text.toString())

        val tower = Task(name = "闯关游戏", type = "AFTER_CLASS_TOB", jump_url = "/pages/help.html")
        MedalNavigator.openMedalPage(home, MedalTowerTaskActivity::class.java, tower, point())
        val page = Robolectric.buildActivity(MedalTowerTaskActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("/pages/help.html", shadowOf(webViewIn(page.findViewById(R.id.activity_web_frame))).lastLoadedUrl)
    }
}
