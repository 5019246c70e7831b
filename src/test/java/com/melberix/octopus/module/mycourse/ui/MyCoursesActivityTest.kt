package com.melberix.octopus.module.mycourse.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melberix.octopus.R
import com.melberix.octopus.TestBackend
import com.melberix.octopus.TestLogin
import com.melberix.octopus.module.home.ui.KittenProductActivity
import com.orhanobut.hawk.Hawk
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyCoursesActivityTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.server
        }
    }

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun logIn() {
        if (Hawk.isBuilt()) Hawk.deleteAll()
        TestLogin.logIn()
        shadowOf(app).clearNextStartedActivities()
    }

    /** The section at [position], scrolled into view. */
    private fun section(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        TestBackend.waitFor { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** A section's title and the course names in it, as the list shows them. */
    private fun shown(section: View): Pair<String, List<String>> {
        val courses = section.findViewById<RecyclerView>(R.id.rv_courses)
        return section.findViewById<TextView>(R.id.tv_section_title).text.toString() to
            (0 until courses.childCount).map { courses.getChildAt(it).findViewById<TextView>(R.id.tv_point_record_name).text.toString() }
    }

    @Test
    fun myCoursesListsTheSchedulesWithTheLockedSectionLastAndOpensACourse() {
        val courses = Robolectric.buildActivity(MyCoursesActivity::class.java).setup().get()
        val list = courses.findViewById<RecyclerView>(R.id.point_record_list)
        TestBackend.waitFor { list.adapter!!.itemCount == 3 }
        assertEquals(listOf("第3课 小猫走迷宫"), shown(section(list, 0)).second)
        // the course with a reward still open counts it down
        val reward = section(list, 0).findViewById<RecyclerView>(R.id.rv_courses).getChildAt(0).findViewById<TextView>(R.id.tv_reward_remain_time)
        assertEquals(View.VISIBLE, reward.visibility)
        assertEquals(listOf("第4课 小猫画画"), shown(section(list, 1)).second)
        assertEquals(courses.getString(R.string.course_locked) to listOf("第5课 小猫唱歌"), shown(section(list, 2)))

        // a locked course does not open; an unlocked one opens its details
        section(list, 2).findViewById<RecyclerView>(R.id.rv_courses).getChildAt(0).performClick()
        assertEquals(null, shadowOf(app).nextStartedActivity)
        section(list, 0).findViewById<RecyclerView>(R.id.rv_courses).getChildAt(0).performClick()
        val detail = Robolectric.buildActivity(CourseDetailActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        TestBackend.waitFor { detail.findViewById<TextView>(R.id.course_name).text.isNotEmpty() }
        assertEquals("第3课 小猫走迷宫", detail.findViewById<TextView>(R.id.course_name).text.toString())
        assertEquals("用方向积木带小猫走出迷宫", detail.findViewById<TextView>(R.id.course_description).text.toString())
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE),
            listOf(R.id.task_1, R.id.task_2, R.id.task_3, R.id.task_4).map { detail.findViewById<View>(it).visibility })
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.reward_countdown).visibility)
        assertEquals("小猫走迷宫 作品", detail.findViewById<TextView>(R.id.record_work_name).text.toString())
        detail.findViewById<View>(R.id.record_work_cover).performClick()
        assertEquals(KittenProductActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
    }

    /** A course's details with five tasks: the four task slots show the first four. */
    @Test
    fun aCourseWithFiveTasksShowsItsFirstFour() {
        TestLogin.logIn("13800000640")
        val intent = Intent(app, CourseDetailActivity::class.java).putExtra("pointRecordId", 9141L)
        val detail = Robolectric.buildActivity(CourseDetailActivity::class.java, intent).setup().get()
        TestBackend.waitFor { detail.findViewById<TextView>(R.id.course_name).text.isNotEmpty() }
        // shown: the page's content appears only once the details are bound
        assertEquals(listOf(true, true, true, true),
            listOf(R.id.task_1, R.id.task_2, R.id.task_3, R.id.task_4).map { detail.findViewById<View>(it).isShown })
    }
}
