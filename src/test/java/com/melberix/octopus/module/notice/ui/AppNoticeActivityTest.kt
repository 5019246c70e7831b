package com.melberix.octopus.module.notice.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melberix.octopus.R
import com.melberix.octopus.TestBackend
import com.melberix.octopus.module.personal.ui.PersonalScreens.logIn
import com.melberix.octopus.ui.OpenWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppNoticeActivityTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.server
        }
    }

    private fun open(): Pair<AppNoticeActivity, RecyclerView> {
        val screen = Robolectric.buildActivity(AppNoticeActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_notice_list)
        TestBackend.waitFor { list.childCount == 2 }
        return screen to list
    }

    private fun unread(list: RecyclerView) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<View>(R.id.iv_unread).visibility == View.VISIBLE }

    @Test
    fun aNoticeMarkedReadStaysRead() {
        logIn("13800000001", "octopus123")
        val (screen, list) = open()
        // the first notice is shown, and so read, at once
        assertEquals("寒假期间课程照常进行。", screen.findViewById<TextView>(R.id.tv_notice_content).text.toString())
        assertEquals(listOf(false, true), unread(list))
        screen.findViewById<View>(R.id.layout_notice_detail).performClick()
        assertEquals(OpenWebViewActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)

        list.getChildAt(1).performClick()
        TestBackend.waitFor { screen.findViewById<TextView>(R.id.tv_notice_content).text.toString() == "系统设置中可开启护眼模式。" }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.tv_notice_link).visibility)

        // reopened: the server kept both as read
        Thread.sleep(200)
        val (_, again) = open()
        TestBackend.waitFor { unread(again) == listOf(false, false) }
    }
}
