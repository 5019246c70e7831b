package com.melberix.octopus.module.medal.ui

import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import com.melberix.octopus.model.request.CompleteClassTaskRequest
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melberix.octopus.R
import com.melberix.octopus.TestBackend
import com.melberix.octopus.utils.dialog.ReadRankingNotifyDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.MedalRoutes

@RunWith(RobolectricTestRunner::class)
class MyMedalActivityTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.server
        }
    }

    /** Opens My medals from the home menu. */
    private fun openMyMedals(phone: String): MyMedalActivity {
        val home = launchHomeAs(phone)
        TestBackend.waitFor { home.findViewById<View>(R.id.home_ranking_btn).isShown }
        shadowOf(home).clearNextStartedActivities()
        home.findViewById<View>(R.id.home_ranking_btn).performClick()
        val intent = shadowOf(home).nextStartedActivity
        return Robolectric.buildActivity(MyMedalActivity::class.java, intent).setup().get()
    }

    private fun notice(activity: MyMedalActivity) =
        activity.supportFragmentManager.findFragmentByTag("read_ranking_notify") as ReadRankingNotifyDialogFragment?

    @Test
    fun myMedalsShowTheMonthsRanksAndTheHistory() {
        val medals = openMyMedals("13800000001")
        val top = medals.findViewById<RecyclerView>(R.id.top_rv)
        TestBackend.waitFor { (top.adapter?.itemCount ?: 0) > 0 }
        // 预习勋章: the seed account has 3 this month, behind 12 and 5
        assertEquals("3", medals.findViewById<TextView>(R.id.my_rank).text.toString())
        assertEquals("3", medals.findViewById<TextView>(R.id.my_medal_count).text.toString())
        assertEquals(4, top.adapter!!.itemCount)
        assertTrue(texts(top).toString(), texts(top).containsAll(listOf("小海豚", "小企鹅", "小章鱼", "小松鼠")))
        assertNull(notice(medals))
        medals.findViewById<View>(R.id.ranking_explain).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val rule = (medals.supportFragmentManager.findFragmentByTag("top_explain_dialog") as DialogFragment).requireView()
        assertTrue(rule.findViewById<TextView>(R.id.tv_top_explain).text.startsWith("每月按当月获得的勋章数排名"))

        // the ranks are asked again every 5 minutes while the screen shows: a medal won meanwhile appears
        medals.apiService!!.completeTask(CompleteClassTaskRequest(399, "PDF", "BEFORE_CLASS")).blockingFirst()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        TestBackend.waitFor { medals.findViewById<TextView>(R.id.my_medal_count).text.toString() == "4" }

        medals.findViewById<View>(R.id.history_top_parent).performClick()
        val history = Robolectric.buildActivity(MyMedalHistoryRanksActivity::class.java,
            shadowOf(medals).nextStartedActivity).setup().get()
        val list = history.findViewById<RecyclerView>(R.id.medal_list)
        TestBackend.waitFor { (list.adapter?.itemCount ?: 0) == 2 }
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        assertTrue(texts(list).toString(), texts(list).containsAll(listOf("2026-11", "2026-10")))
        // 复习勋章 has no history: its empty message shows alone, without the other type's rows
        val types = history.findViewById<RecyclerView>(R.id.medal_type_rv)
        types.scrollToPosition(1)
        types.measure(0, 0); types.layout(0, 0, 1000, 200)
        types.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        TestBackend.waitFor { history.findViewById<View>(R.id.empty_history_text).visibility == View.VISIBLE }
        assertEquals(0, list.adapter?.itemCount ?: 0)
        types.scrollToPosition(0)
        types.measure(0, 0); types.layout(0, 0, 1000, 200)
        types.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        TestBackend.waitFor { (list.adapter?.itemCount ?: 0) == 2 }
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        list.getChildAt(0).findViewById<View>(R.id.medal_certificate).performClick()
        TestBackend.waitFor { shadowOf(history).peekNextStartedActivity() != null }
        val certificate = shadowOf(history).nextStartedActivity
        assertEquals(CheckCertificateActivity::class.java.name, certificate.component!!.className)
        assertTrue(certificate.getStringExtra("certificate")!!.endsWith("/BEFORE_CLASS/2026-11.png"))

        // the certificate page asks for the storage permission before saving the picture
        val picture = Robolectric.buildActivity(CheckCertificateActivity::class.java, certificate).setup().get()
        picture.findViewById<View>(R.id.save_certificate).performClick()
        val tip = ShadowDialog.getLatestDialog()
        assertTrue(tip.isShowing)
        assertTrue(texts(tip.window!!.decorView).contains(picture.getString(R.string.str_permission_title_storage)))
    }

    @Test
    fun aRankingNoticeShowsOnceAndIsMarkedRead() {
        val first = openMyMedals("13800000006")
        TestBackend.waitFor { notice(first)?.dialog?.isShowing == true }
        assertTrue(texts(notice(first)!!.requireView()).toString(), "预习勋章" in texts(notice(first)!!.requireView()).joinToString())
        assertEquals(0, MedalRoutes.current.unreadNotices("13800000006"))

        val again = openMyMedals("13800000006")
        val top = again.findViewById<RecyclerView>(R.id.top_rv)
        TestBackend.waitFor { (top.adapter?.itemCount ?: 0) > 0 }
        assertNull(notice(again))
    }
}
