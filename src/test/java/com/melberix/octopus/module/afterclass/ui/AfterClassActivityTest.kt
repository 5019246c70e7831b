package com.melberix.octopus.module.afterclass.ui

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import app.res.layouts.ViewIds
import cn.melberix.android.account.util.PlatformConfig
import com.melberix.kittenweb.KittenWeb
import com.melberix.octopus.R
import com.melberix.octopus.TestBackend
import com.melberix.octopus.feature.medal.helper.MedalNavigator
import com.melberix.octopus.model.resp.Point
import com.melberix.octopus.model.resp.Task
import com.melberix.octopus.module.kitten.ui.KittenFragment
import com.melberix.octopus.module.kitten.ui.PythonMobileFragment
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.util.concurrent.TimeUnit
import org.json.JSONObject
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.HomeworkRoutes

@RunWith(RobolectricTestRunner::class)
class AfterClassActivityTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() {
            TestBackend.server
        }
    }

    @Before
    fun logIn() {
        PlatformConfig.setContext(RuntimeEnvironment.getApplication())
        PlatformConfig.setTokenValue("stand-in-token-10001")
    }

    /** Opens the homework of a point the way a medal task card does (MedalNavigator, AFTER_CLASS_HOMEWORK). */
    private fun open(pointId: Long, withTabs: Boolean = true, subjectId: Long = 11, ide: String = "KITTEN"): AfterClassActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val task = Task(name = "课后作业", type = "AFTER_CLASS_HOMEWORK", subject_id = subjectId, point_id = pointId)
        MedalNavigator.openMedalPage(host, AfterClassActivity::class.java, task, Point(id = pointId, ide_type = ide))
        val activity = Robolectric.buildActivity(AfterClassActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get()
        TestBackend.waitFor { !withTabs || activity.supportFragmentManager.findFragmentById(R.id.container_create)?.view != null }
        return activity
    }

    private fun tabs(a: AfterClassActivity) = a.findViewById<LinearLayout>(R.id.ll_tabs).let { row ->
        (0 until row.childCount).map { row.getChildAt(it) as TextView }
    }

    private fun selected(a: AfterClassActivity) = tabs(a).indexOfFirst { it.isSelected }

    private fun text(a: AfterClassActivity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun kitten(a: AfterClassActivity) = a.supportFragmentManager.fragments
        .filterIsInstance<KittenFragment>().firstOrNull()?.view?.findViewById<KittenWeb>(R.id.web_view)?.getChildAt(0) as WebView?

    /** ToastUtils shows its text in a custom view. */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_content)?.text?.toString()

    /** A page-to-app call as the page's dsbridge.js makes it. */
    private fun call(web: WebView, name: String, data: Any?) {
        val bridge = shadowOf(web).getJavascriptInterface("_dsbridge")
        bridge.javaClass.getMethod("call", String::class.java, String::class.java).also { it.isAccessible = true }
            .invoke(bridge, name, JSONObject().put("data", data).toString())
    }

    /** The editor page has loaded and its bridge is ready. */
    private fun pageReady(a: AfterClassActivity): WebView {
        val web = kitten(a)!!
        call(web, "on_kitten_loaded", null)
        call(web, "_dsb.dsinit", null)
        return web
    }

    private var answered = 0

    /** The page answers the app's last call, which must be a new call of [method]. */
    private fun answer(web: WebView, method: String, data: Any?) {
        fun sent() = shadowOf(web).lastEvaluatedJavascript
            ?.let { JSONObject(it.substringAfter("window._handleMessageFromNative(").removeSuffix(")")) }
        TestBackend.waitFor { sent()?.let { it.getString("method") == method && it.getInt("callbackId") > answered } == true }
        answered = sent()!!.getInt("callbackId")
        call(web, "_dsb.returnValue", JSONObject().put("id", answered).put("data", data).put("complete", true))
    }

    private fun click(a: AfterClassActivity, id: Int) {
        a.findViewById<View>(id).performClick()
        TestBackend.waitFor { true }
    }

    private fun dialogTitle(): String? = (ShadowDialog.getLatestDialog() as Dialog?)?.takeIf { it.isShowing }
        ?.findViewById<TextView>(ViewIds.titleText)?.text?.toString()

    @Test
    fun opensFromTheMedalTaskWithItsTasksAndTheLastOpenTaskSelected() {
        val a = open(301)
        assertEquals(listOf("迷宫入门", "小猫找鱼", "走出迷宫"), tabs(a).map { it.text.toString() })
        TestBackend.waitFor { text(a, R.id.tv_description) == "帮小猫绕开墙壁找到小鱼。" }
        assertEquals(1, selected(a))
        assertEquals("学会使用重复执行", text(a, R.id.tv_goal))
        assertEquals("先数一数要走几步", text(a, R.id.tv_hints))
    }

    @Test
    fun aLockedTaskDoesNotOpen() {
        val a = open(301)
        pageReady(a)
        TestBackend.waitFor { text(a, R.id.tv_description).isNotEmpty() }
        assertEquals(0.4f, tabs(a)[2].alpha)
        tabs(a)[2].performClick()
        TestBackend.waitFor { true }
        assertEquals("请先完成当前关卡", toast())
        assertEquals(1, selected(a))
        assertEquals("帮小猫绕开墙壁找到小鱼。", text(a, R.id.tv_description))
    }

    /** Save and submit send the editor's work to the stand-in; the submit finishes the task and opens the next. */
    @Test
    fun saveThenSubmitStoresTheWorkAndUnlocksTheNextTask() {
        val a = open(302)
        val web = pageReady(a)
        TestBackend.waitFor { selected(a) == 0 }
        click(a, R.id.tv_action_save)
        answer(web, "save_work_to_send", JSONObject().put("status", "success").put("content", "work#9001").put("work_id", 9001))
        TestBackend.waitFor { toast() == "作品保存成功" }
        val saved = HomeworkRoutes.current.works("10001", 711)
        assertEquals(1, saved.size())
        assertEquals(9001L, saved[0].asJsonObject["stand_id"].asLong)
        assertEquals(false, saved[0].asJsonObject["is_submit_by_user"].asBoolean)
        assertEquals(0.4f, tabs(a)[1].alpha)

        click(a, R.id.tv_action_submit)
        answer(web, "save_work_to_send", JSONObject().put("status", "success").put("content", "work#9001").put("work_id", 9001))
        TestBackend.waitFor { toast() == "作业提交成功" }
        val works = HomeworkRoutes.current.works("10001", 711)
        assertEquals(2, works.size())
        assertEquals(true, works[1].asJsonObject["is_submit_by_user"].asBoolean)
        assertEquals("KITTEN", works[1].asJsonObject["ide_type"].asString)
        // the list is read again: the next task is open now
        TestBackend.waitFor { tabs(a)[1].alpha == 1f }
        assertEquals(0, selected(a))
    }

    /** The editor's save gives no work id: the stand-in refuses it, 3 retries follow, then the retry dialog. */
    @Test
    fun aFailingSubmitShowsTheRetryDialog() {
        val a = open(301)
        val web = pageReady(a)
        TestBackend.waitFor { selected(a) == 1 }
        click(a, R.id.tv_action_submit)
        repeat(4) { answer(web, "save_work_to_send", JSONObject().put("status", "success").put("content", "work#0")) }
        TestBackend.waitFor { dialogTitle() == "作业提交失败" }
        assertEquals(0, HomeworkRoutes.current.works("10001", 702).size())
        ShadowDialog.getLatestDialog().findViewById<View>(ViewIds.confirmButton).performClick()
        answer(web, "save_work_to_send", JSONObject().put("status", "success").put("content", "work#9100").put("work_id", 9100))
        TestBackend.waitFor { toast() == "作业提交成功" }
        assertEquals(9100L, HomeworkRoutes.current.works("10001", 702)[0].asJsonObject["stand_id"].asLong)
    }

    /** Next moves to the following open task, stops before a locked one, and says when the last task is done. */
    @Test
    fun nextTaskAndLockRules() {
        val a = open(301)
        click(a, R.id.tv_action_next)
        assertEquals("编程工具加载中，请稍候", toast())
        val web = pageReady(a)
        Thread.sleep(1100) // past the button's 1 s repeat guard (wall clock)
        click(a, R.id.tv_action_next)
        assertEquals("请先完成当前关卡", toast())
        tabs(a)[0].performClick()
        answer(web, "get_kitten_change_status", false)
        TestBackend.waitFor { text(a, R.id.tv_description) == "让小猫走到迷宫出口。" }
        assertEquals(0, selected(a))
        Thread.sleep(1100)
        click(a, R.id.tv_action_next)
        answer(web, "get_kitten_change_status", false)
        TestBackend.waitFor { text(a, R.id.tv_description) == "帮小猫绕开墙壁找到小鱼。" }
        assertEquals(1, selected(a))

        val done = open(305)
        pageReady(done)
        TestBackend.waitFor { selected(done) == 1 }
        click(done, R.id.tv_action_next)
        assertEquals("已经是最后一关了", toast())

        // no open task (all locked) or no task at all: nothing opens, and next and submit do nothing
        for (point in listOf(303L, 304L)) {
            val none = open(point, withTabs = false)
            TestBackend.waitFor { none.mPresenter?.homeworkResp != null }
            assertEquals(-1, selected(none))
            click(none, R.id.tv_action_next)
            click(none, R.id.tv_action_submit)
            assertEquals(null, kitten(none))
        }
    }

    /** A media item opens over the page; the pager's arrow moves on; a tab tap closes the preview. */
    @Test
    fun mediaOfTheTaskOpenOverThePage() {
        val a = open(301)
        TestBackend.waitFor { text(a, R.id.tv_description).isNotEmpty() }
        val vp = a.findViewById<View>(R.id.vp_first)
        assertEquals("1/2", vp.findViewById<TextView>(R.id.tv_text_indicator).text.toString())
        vp.findViewById<View>(R.id.iv_next).performClick()
        TestBackend.waitFor { vp.findViewById<TextView>(R.id.tv_text_indicator).text.toString() == "2/2" }
        val pager = vp.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.vp2)
        val list = pager.getChildAt(0) as androidx.recyclerview.widget.RecyclerView
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        TestBackend.waitFor { a.supportFragmentManager.findFragmentById(R.id.container_fragment) != null }
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.container_fragment).visibility)
        assertTrue(a.supportFragmentManager.findFragmentById(R.id.container_fragment) is com.melberix.octopus.module.video.ui.VideoFragment)
        pageReady(a)
        tabs(a)[2].performClick()
        TestBackend.waitFor { a.supportFragmentManager.findFragmentById(R.id.container_fragment) == null }
        assertEquals(View.GONE, a.findViewById<View>(R.id.container_fragment).visibility)
    }

    /** The side panel folds away and back; back asks before leaving and leaves on confirm. */
    @Test
    fun sidePanelAndExit() {
        val a = open(301)
        TestBackend.waitFor { text(a, R.id.tv_description).isNotEmpty() }
        click(a, R.id.iv_extend)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ll_right).visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.iv_extend).visibility)
        click(a, R.id.iv_expand_back)
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        assertEquals(View.GONE, a.findViewById<View>(R.id.ll_right).visibility)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.iv_extend).visibility)

        a.onBackPressed()
        assertEquals("确定要退出吗？", dialogTitle())
        assertTrue(!a.isFinishing)
        ShadowDialog.getLatestDialog().findViewById<View>(ViewIds.confirmButton).performClick()
        assertTrue(a.isFinishing)
    }

    /** A Python task opens the Python editor; every 180 s (IntervalPoller) its work is saved to the stand-in. */
    @Test
    fun pythonWorkIsSavedEvery180Seconds() {
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        try {
            val a = open(401, subjectId = 13, ide = "PYTHON")
            val fragment = a.supportFragmentManager.findFragmentById(R.id.container_create) as PythonMobileFragment
            val web = fragment.requireView().findViewById<WebView>(R.id.web_view)
            call(web, "_dsb.dsinit", null)
            var ready = false // the page's postMessage waits for the main thread: sent from the bridge's own thread
            Thread { call(web, "postMessage", JSONObject().put("type", "WEBVIEW_READY").toString()); ready = true }.start()
            TestBackend.waitFor { ready && fragment.isRunning() == true }
            clock.advanceTimeBy(179, TimeUnit.SECONDS)
            TestBackend.waitFor { true }
            assertTrue(shadowOf(web).lastEvaluatedJavascript?.contains("WORK_SAVE_CURRENT") != true)
            clock.advanceTimeBy(1, TimeUnit.SECONDS)
            answer(web, "asyncPostMessage", JSONObject().put("work_id", 88).toString())
            TestBackend.waitFor { HomeworkRoutes.current.works("10001", 741).size() == 1 }
            val work = HomeworkRoutes.current.works("10001", 741)[0].asJsonObject
            assertEquals(88L, work["stand_id"].asLong)
            assertEquals("PYTHON", work["ide_type"].asString)
            assertEquals(false, work["is_submit_by_user"].asBoolean)
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(null)
        }
    }
}
