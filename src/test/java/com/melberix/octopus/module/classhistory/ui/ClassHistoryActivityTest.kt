package com.melberix.octopus.module.classhistory.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melberix.octopus.R
import com.melberix.octopus.TestBackend
import com.melberix.octopus.TestLogin
import com.melberix.octopus.module.afterclass.ui.AfterClassActivity
import com.melberix.octopus.module.medal.ui.MedalPreviewTaskActivity
import com.melberix.octopus.module.medal.ui.MedalReviewTaskActivity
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
class ClassHistoryActivityTest {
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

    private fun texts(list: RecyclerView, id: Int?) = (0 until list.childCount).map {
        (if (id == null) list.getChildAt(it) else list.getChildAt(it).findViewById(id)) as TextView
    }.map { it.text.toString() }

    @Test
    fun classHistoryShowsTheTracksAndARecordOpensItsDetails() {
        val history = Robolectric.buildActivity(ClassHistoryActivity::class.java).setup().get()
        val tracks = history.findViewById<RecyclerView>(R.id.point_record_tracks_list)
        val records = history.findViewById<RecyclerView>(R.id.point_record_list)
        TestBackend.waitFor { tracks.childCount == 2 && records.childCount == 2 }
        assertEquals(listOf("Kitten 启蒙", "Python 入门"), texts(tracks, null))
        assertEquals(listOf("第3课 小猫走迷宫", "第2课 小猫出发"), texts(records, R.id.tv_point_record_name))
        tracks.getChildAt(1).performClick()
        TestBackend.waitFor { texts(records, R.id.tv_point_record_name) == listOf("第1课 你好 Python") }
        tracks.getChildAt(0).performClick()
        TestBackend.waitFor { records.childCount == 2 }

        records.getChildAt(0).performClick()
        val details = Robolectric.buildActivity(PointRecordDetailsActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        TestBackend.waitFor { details.findViewById<TextView>(R.id.point_name).text.isNotEmpty() }
        assertEquals("第3课 小猫走迷宫", details.findViewById<TextView>(R.id.point_name).text.toString())
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE),
            listOf(R.id.medal_1, R.id.medal_2, R.id.medal_3).map { details.findViewById<View>(it).visibility })
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.trainer_treasure).visibility)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE),
            listOf(R.id.task_1, R.id.task_2, R.id.task_3).map { details.findViewById<View>(it).visibility })
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.reward_countdown).visibility)
        assertEquals("小猫走迷宫 作品", details.findViewById<TextView>(R.id.record_work_name).text.toString())
        // each task opens its page; the homework opens with its point's ids
        val pages = listOf(R.id.task_1, R.id.task_2, R.id.task_3).map {
            details.findViewById<View>(it).performClick()
            shadowOf(app).nextStartedActivity
        }
        assertEquals(listOf(MedalPreviewTaskActivity::class.java, MedalReviewTaskActivity::class.java, AfterClassActivity::class.java)
            .map { it.name }, pages.map { it.component!!.className })
        assertEquals("11" to "301", pages[2].getStringExtra("subject_id") to pages[2].getStringExtra("point_id"))
    }

    /** A record's details with five tasks: the four task views show the first four. */
    @Test
    fun aRecordWithFiveTasksShowsItsFirstFour() {
        TestLogin.logIn("13800000640")
        val intent = Intent(app, PointRecordDetailsActivity::class.java).putExtra("pointRecordId", 8141L)
        val details = Robolectric.buildActivity(PointRecordDetailsActivity::class.java, intent).setup().get()
        TestBackend.waitFor { details.findViewById<TextView>(R.id.point_name).text.isNotEmpty() }
        // shown: the page's content appears only once the details are bound
        assertEquals(listOf(true, true, true, true),
            listOf(R.id.task_1, R.id.task_2, R.id.task_3, R.id.task_4).map { details.findViewById<View>(it).isShown })
    }
}
