package com.melberix.octopus.module.classroom.ui

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.debug.SizeFormatter
import com.melberix.octopus.module.kitten.ui.KittenFragment
import com.melberix.octopus.module.kitten.ui.PythonMobileFragment
import org.json.JSONObject
import androidx.viewpager2.widget.ViewPager2
import com.melberix.octopus.module.video.ui.VideoFragment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.HomeRoutes
import androidx.fragment.app.Fragment
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.melberix.octopus.R
import com.melberix.octopus.HostMedia
import com.melberix.octopus.TestBackend
import com.melberix.octopus.TestLogin
import com.orhanobut.hawk.Hawk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.robolectric.android.controller.ActivityController
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import server.ClassroomRoutes
import server.ImRoutes
import com.melberix.im.GuideFlags
import com.melberix.octopus.model.other.GlobalAppConfigHelper
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import com.melberix.renvatro.CMCtrlView

/** The live classroom entered from the home card, driven by the teacher's side of the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ClassRoomActivityTest {
    private val server = TestBackend.server

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.server
        }
    }

    @Before
    fun logIn() = logIn("13800000001")

    private fun logIn(phone: String) {
        if (Hawk.isBuilt()) Hawk.deleteAll()
        TestLogin.logIn(phone)
    }

    private fun http(path: String, body: JsonObject? = null): JsonObject {
        val c = URL(server.baseUrl() + path).openConnection() as HttpURLConnection
        if (body != null) {
            c.requestMethod = "POST"
            c.doOutput = true
            c.outputStream.use { it.write(body.toString().toByteArray()) }
        }
        return JsonParser.parseString(c.inputStream.use { String(it.readAllBytes()) }).asJsonObject
    }

    /** value: the JSON of the message's value. */
    private fun teacherSends(type: String, value: String, id: String = "") {
        http("im/teacher/send", JsonObject().apply {
            addProperty("to", "10001"); addProperty("type", type); add("value", JsonParser.parseString(value))
            if (id.isNotEmpty()) addProperty("id", id)
        })
    }

    private fun teacherReceived(): JsonArray = http("im/teacher/received?from=10001").getAsJsonArray("data")

    private fun blackboard(room: ClassRoomActivity): Fragment? = room.supportFragmentManager.findFragmentById(R.id.container_fragment)

    /** TestBackend.waitFor with 30 s: the classroom starts an IM session on a shared, loaded machine. */
    private fun waitFor(done: () -> Boolean) {
        var tries = 3
        while (true) try { return TestBackend.waitFor(done) } catch (e: AssertionError) { if (--tries == 0) throw e }
    }

    private var controller: ActivityController<ClassRoomActivity>? = null

    /**
     * Leaving the page ends the IM session and clears the classroom's state for the next test. A
     * teacher message that one engine had not pulled yet (e.g. finish_attendance) would reach the
     * next test's session as an offline message, so the stand-in drops it.
     */
    @After
    fun leave() {
        controller?.pause()?.stop()?.destroy()
        ImRoutes.current.dropWaiting()
    }

    private fun enter(): ClassRoomActivity {
        controller = Robolectric.buildActivity(ClassRoomActivity::class.java).setup()
        val room = controller!!.get()
        waitFor { "5001" in ClassroomRoutes.current.entered() && blackboard(room) is ClassRoomClassPreFragment }
        return room
    }

    @Test
    fun enteringReportsAttendanceAndDeviceAndShowsTheClass() {
        val room = enter()
        val pre = blackboard(room)!!.requireView()
        assertEquals("第3课 小猫走迷宫", pre.findViewById<TextView>(R.id.tv_desc).text.toString())
        waitFor { teacherReceived().any { it.asJsonObject["type"].asString == "im_heartbeat" } }
        val device = HomeRoutes.current.deviceOf("10001")!!
        assertEquals(SizeFormatter.getMemoryInfo(room), device.get("ram_info").asString)
        assertEquals(SizeFormatter.getStorageInfo(room), device.get("rom_info").asString)
    }

    @Test
    fun teacherQuestionIsAnsweredAndTheAnswerReachesTheTeacher() {
        val room = enter()
        teacherSends("dialogue", """{"id":7,"action":"stop","type":"blackboard_question","origin":{"delay":0},
            "value":{"id":"q-1","name":"循环","type":"SINGLE_CHOICE","raw_html":"<p>小猫要走几步？</p>","analysis":"<p>三步</p>",
            "choices":[{"text":"两步","index_letter":"A","is_correct":false},{"text":"三步","index_letter":"B","is_correct":true}]}}""")
        waitFor { (blackboard(room) as? ClassRoomQuestionFragment)?.view != null }
        val question = blackboard(room)!!.requireView()
        val answers = question.findViewById<RecyclerView>(R.id.rv_answers)
        waitFor { answers.childCount == 2 }
        answers.getChildAt(1).performClick()
        question.findViewById<View>(R.id.btn_submit).performClick()
        waitFor { teacherReceived().any { it.asJsonObject["type"].asString == "answer" } }
        val answer = teacherReceived().first { it.asJsonObject["type"].asString == "answer" }.toString()
        assertTrue(answer, answer.contains("q-1") && answer.contains("B,"))
    }

    /** A question sent without its analysis still shows with its choices. */
    @Test
    fun teacherQuestionWithoutAnalysisShows() {
        val room = enter()
        teacherSends("dialogue", """{"id":9,"action":"stop","type":"blackboard_question","origin":{"delay":0},
            "value":{"id":"q-2","name":"循环","type":"SINGLE_CHOICE","raw_html":"<p>小猫要走几步？</p>",
            "choices":[{"text":"两步","index_letter":"A","is_correct":false},{"text":"三步","index_letter":"B","is_correct":true}]}}""")
        waitFor { (blackboard(room) as? ClassRoomQuestionFragment)?.view != null }
        val answers = blackboard(room)!!.requireView().findViewById<RecyclerView>(R.id.rv_answers)
        waitFor { answers.childCount == 2 }
    }

    @Test
    fun imageDialogueShowsTheImage() {
        val room = enter()
        teacherSends("dialogue", """{"id":8,"action":"stop","type":"blackboard_img","value":"${server.baseUrl()}pages/none.png","origin":{"delay":0}}""")
        waitFor { (blackboard(room) as? ClassRoomImageFragment)?.view != null }
    }

    @Test
    fun classOverAsksForTheEvaluationAndStoresIt() {
        val room = enter()
        teacherSends("finish_attendance", """{"attendance_id":"5001","is_finished":true}""")
        waitFor { (room.supportFragmentManager.findFragmentByTag("evaluate_show") as? DialogFragment)?.view != null
            && blackboard(room) is ClassRoomClassOvertFragment }
        val dialog = room.supportFragmentManager.findFragmentByTag("evaluate_show")!!.requireView()
        dialog.findViewById<CheckBox>(R.id.cb_stars_5).isChecked = true
        dialog.findViewById<EditText>(R.id.et_feedback).setText("老师讲得很清楚")
        dialog.findViewById<View>(R.id.summit_evaluate).performClick()
        waitFor { ClassroomRoutes.current.feedbackOf("5001") != null }
        val stored = ClassroomRoutes.current.feedbackOf("5001")!!
        assertEquals(5, stored["score"].asInt)
        assertEquals("老师讲得很清楚", stored["student_feedback"].asString)
    }

    @Test
    fun lostConnectionShowsDisconnectedAndRetryReconnects() {
        val room = enter()
        http("im/teacher/kick", JsonObject().apply { addProperty("to", "10001") })
        waitFor { (blackboard(room) as? ClassRoomDisconnectFragment)?.view != null }
        blackboard(room)!!.requireView().findViewById<View>(R.id.iv_refresh).performClick()
        waitFor { blackboard(room) is ClassRoomClassPreFragment }
        teacherSends("dialogue", """{"id":9,"action":"stop","type":"blackboard_img","value":"${server.baseUrl()}pages/none.png","origin":{"delay":0}}""")
        waitFor { blackboard(room) is ClassRoomImageFragment }
    }

    @Test
    fun workSavedInTheKittenEditorIsStored() {
        val room = enter()
        room.findViewById<View>(R.id.iv_create).performClick()
        waitFor { room.supportFragmentManager.findFragmentById(R.id.container_create) is KittenFragment }
        val web = room.findViewById<ViewGroup>(R.id.container_create).findViewById<ViewGroup>(R.id.web_view).getChildAt(0) as WebView
        val bridge = shadowOf(web).getJavascriptInterface("_dsbridge")
        val call = bridge.javaClass.getMethod("call", String::class.java, String::class.java).also { it.isAccessible = true }
        call.invoke(bridge, "on_kitten_loaded", JSONObject().put("data", null).toString())
        val args = JSONObject().put("data", JSONObject().put("work_id", "42").put("content", "thumb")).put("_dscbstub", "cb_save")
        val before = ClassroomRoutes.current.worksOf("10001").size
        call.invoke(bridge, "kitten_save_work_completed", args.toString())
        waitFor { ClassroomRoutes.current.worksOf("10001").size == before + 1 }
        val work = ClassroomRoutes.current.worksOf("10001").last()
        assertEquals(42, work["work_id"].asInt)
        assertEquals("5001", work["attendance_id"].asString)
        assertEquals("KITTEN", work["ide_type"].asString)
    }

    @Test
    @Config(qualifiers = "w820dp-h480dp-land")
    fun videoAndCreationDialoguesShowTheVideoAndTheTaskCardTab() {
        val room = enter()
        teacherSends("dialogue", """{"id":10,"action":"stop","type":"blackboard_video","value":"${server.baseUrl()}pages/none.mp4","origin":{"delay":0}}""")
        waitFor { (blackboard(room) as? VideoFragment)?.view != null }
        teacherSends("dialogue", """{"id":11,"action":"stop","type":"blackboard_creation","value":"${server.baseUrl()}pages/none.mp4",
            "task_card":"${server.baseUrl()}pages/none.png","origin":{"delay":0}}""")
        waitFor { (blackboard(room) as? ClassRoomCreateFragment)?.view != null }
        val create = blackboard(room)!!
        val pager = create.requireView().findViewById<ViewPager2>(R.id.viewpager)
        waitFor { pager.adapter?.itemCount == 2 && create.childFragmentManager.fragments.any { it is VideoFragment } }
        create.requireView().findViewById<View>(R.id.tv_tab_rw).performClick()
        assertEquals(1, pager.currentItem)
        waitFor { create.childFragmentManager.fragments.any { it is ClassRoomImageFragment && it.view != null } }
    }

    @Test
    fun interactiveVideoPlaysToItsEndAndTheTeacherIsTold() {
        HostMedia.decoder()
        val room = enter()
        teacherSends("dialogue", """{"id":13,"action":"stop","type":"blackboard_video","value":"",
            "config_url":"${server.baseUrl()}files/maze_interactive.json","origin":{"delay":0}}""")
        waitFor { (blackboard(room) as? VideoFragment)?.view?.findViewById<CMCtrlView>(R.id.ctrl_view)?.isPlaying() == true }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // the clip's 1 s
        waitFor { received("finish_video").any { it["content"].asJsonObject["dialogue_id"]?.asString == "13" } }
    }

    /** A page-to-app call as the page's dsbridge.js makes it. */
    private fun pageCalls(web: WebView, name: String, data: Any?) {
        val bridge = shadowOf(web).getJavascriptInterface("_dsbridge")
        bridge.javaClass.getMethod("call", String::class.java, String::class.java).also { it.isAccessible = true }
            .invoke(bridge, name, JSONObject().put("data", data).toString())
    }

    private var answered = 0

    /** The page answers the app's last call, which must be a new call of [method]. */
    private fun pageAnswers(web: WebView, method: String, data: Any?) {
        fun sent() = shadowOf(web).lastEvaluatedJavascript
            ?.let { JSONObject(it.substringAfter("window._handleMessageFromNative(").removeSuffix(")")) }
        waitFor { sent()?.let { it.getString("method") == method && it.getInt("callbackId") > answered } == true }
        answered = sent()!!.getInt("callbackId")
        pageCalls(web, "_dsb.returnValue", JSONObject().put("id", answered).put("data", data).put("complete", true))
    }

    private fun kittenReady(room: ClassRoomActivity): WebView {
        room.findViewById<View>(R.id.iv_create).performClick()
        waitFor { room.supportFragmentManager.findFragmentById(R.id.container_create) is KittenFragment }
        val web = room.findViewById<ViewGroup>(R.id.container_create).findViewById<ViewGroup>(R.id.web_view).getChildAt(0) as WebView
        pageCalls(web, "on_kitten_loaded", null)
        pageCalls(web, "_dsb.dsinit", null)
        return web
    }

    private fun received(type: String) = teacherReceived().map { it.asJsonObject }.filter { it["type"].asString == type }

    @Test
    fun teacherCollectsTheWorkAndTheSubmitButtonHandsItIn() {
        val room = enter()
        val web = kittenReady(room)
        val before = ClassroomRoutes.current.worksOf("10001").size
        teacherSends("auto_sending_work", "\"\"")
        pageAnswers(web, "save_work_to_send", JSONObject().put("status", "success").put("content", "k#1").put("work_id", 43).toString())
        waitFor { received("auto_work_status").isNotEmpty() && ClassroomRoutes.current.worksOf("10001").size == before + 1 }
        val status = received("auto_work_status").last().toString()
        assertTrue(status, status.contains("success") && status.contains("43"))
        assertEquals(43, ClassroomRoutes.current.worksOf("10001").last()["work_id"].asInt)

        room.findViewById<View>(R.id.tv_work).performClick()
        pageAnswers(web, "save_work_to_send", JSONObject().put("status", "success").put("content", "k#2").put("work_id", 44).toString())
        waitFor { received("work").any { it.toString().contains("44") } }
        waitFor { ClassroomRoutes.current.worksOf("10001").size == before + 2 }
        assertEquals(44, ClassroomRoutes.current.worksOf("10001").last()["work_id"].asInt)
    }

    @Test
    fun bcmFileSentInChatOpensInTheKittenEditor() {
        val room = enter()
        val url = "${server.baseUrl()}pages/lesson.bcm"
        teacherSends("file", """{"url":"$url","name":"lesson.bcm"}""")
        val list = room.findViewById<RecyclerView>(R.id.im_list)
        fun row() = (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { (it.findViewById<TextView>(R.id.tvFileName)?.text ?: "").contains("lesson.bcm") }
        waitFor { row() != null }
        row()!!.findViewById<View>(R.id.content).performClick()
        waitFor { room.supportFragmentManager.findFragmentById(R.id.container_create) is KittenFragment }
        val kitten = room.supportFragmentManager.findFragmentById(R.id.container_create)!!
        assertEquals(url, kitten.requireArguments().getString("bcmUrl"))
        assertEquals(View.VISIBLE, room.findViewById<View>(R.id.container_create).visibility)
    }

    @Test
    fun screenshotIsUploadedAndSentToTheTeacherAlsoWhenTheTeacherAsks() {
        val room = enter()
        room.findViewById<View>(R.id.iv_screenshot).performClick()
        waitFor { popupShowing(R.id.btn_send) }
        popup().contentView.findViewById<View>(R.id.btn_send).performClick()
        waitFor { received("image").any { it.toString().contains("/im/files/") } }

        teacherSends("auto_sending_screenshot", "\"\"")
        waitFor { received("auto_screenshot_status").any { it.toString().contains("unsupport") } }
        GuideFlags.setImScreenAvailable(true)
        teacherSends("auto_sending_screenshot", "\"\"")
        waitFor { received("auto_screenshot_status").any { it.toString().contains("success") && it.toString().contains("/im/files/") } }
    }

    @Test
    fun teacherRestRecallMagicEmojiAndVoiceCall() {
        val room = enter()
        teacherSends("magic_emoji", "\"praise\"", id = "t-magic")
        waitFor { popupShowing(R.id.hint_tv)
            && popup().contentView.findViewById<TextView>(R.id.hint_tv).text.toString() == room.getString(R.string.im_magic_emotion_tips) }

        teacherSends("real_time_call_message", "\"calling\"")
        waitFor { popupShowing(R.id.refuse_button) }
        popup().contentView.findViewById<View>(R.id.refuse_button).performClick()
        waitFor { received("real_time_call_message").any { it.toString().contains("refuse") } }

        val list = room.findViewById<RecyclerView>(R.id.im_list)
        fun shows(text: String) = (0 until list.childCount).any { i ->
            fun texts(v: View): List<String> = if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
                else listOfNotNull((v as? TextView)?.text?.toString())
            texts(list.getChildAt(i)).any { it.contains(text) } }
        teacherSends("text", "\"请看黑板\"", id = "t-recall")
        waitFor { shows("请看黑板") }
        teacherSends("recall_msg", "\"t-recall\"")
        waitFor { !shows("请看黑板") && shows(GlobalAppConfigHelper.recall_msg_tips) }

        teacherSends("class_rest", """{"command":"start","video_url":"${server.baseUrl()}pages/rest.mp4","total_time":300,"current_time":0,"desc":"休息一下"}""")
        waitFor { room.supportFragmentManager.findFragmentById(R.id.container_rest_fragment) is VideoFragment }
        assertEquals(View.VISIBLE, room.findViewById<View>(R.id.container_rest_fragment).visibility)
        teacherSends("class_rest", """{"command":"end","desc":"上课啦"}""")
        waitFor { room.supportFragmentManager.findFragmentById(R.id.container_rest_fragment) == null }
        assertEquals(View.GONE, room.findViewById<View>(R.id.container_rest_fragment).visibility)
        teacherSends("dialogue", """{"id":12,"action":"stop","type":"blackboard_img","value":"${server.baseUrl()}pages/none.png","origin":{"delay":0}}""")
        waitFor { blackboard(room) is ClassRoomImageFragment }
    }

    @Test
    fun teacherHangingUpEndsTheCallBar() {
        val room = enter()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        teacherSends("real_time_call_message", "\"calling\"")
        waitFor { popupShowing(R.id.accept_button) }
        popup().contentView.findViewById<View>(R.id.accept_button).performClick()
        val callBar = room.findViewById<View>(com.melberix.im.IdRes2.tv_hangup_right_now)
        waitFor { callBar.isShown && com.melberix.im.VoiceManager.engine?.channel != null }
        teacherSends("real_time_call_message", "\"hang_up\"")
        waitFor { !callBar.isShown }
    }

    @Test
    fun pythonClassOpensThePythonEditorAndItsWorkIsStored() {
        val served = ClassroomRoutes.current.classOf("13800000001")
        served.addProperty("ide_type", "WOOD")
        try {
            val room = enter()
            room.findViewById<View>(R.id.iv_create).performClick()
            waitFor { room.supportFragmentManager.findFragmentById(R.id.container_create) is PythonMobileFragment }
            val python = room.supportFragmentManager.findFragmentById(R.id.container_create) as PythonMobileFragment
            val web = python.requireView().findViewById<WebView>(R.id.web_view)
            pageCalls(web, "_dsb.dsinit", null)
            var ready = false // the page's postMessage waits for the main thread: sent from the bridge's own thread
            Thread { pageCalls(web, "postMessage", JSONObject().put("type", "WEBVIEW_READY").toString()); ready = true }.start()
            waitFor { ready && python.isRunning() == true }
            val before = ClassroomRoutes.current.worksOf("10001").size
            room.findViewById<View>(R.id.tv_work).performClick()
            pageAnswers(web, "asyncPostMessage", JSONObject().put("work_id", 45).toString())
            waitFor { ClassroomRoutes.current.worksOf("10001").size == before + 1 }
            val work = ClassroomRoutes.current.worksOf("10001").last()
            assertEquals(45, work["work_id"].asInt)
            assertEquals("WOOD", work["ide_type"].asString)
        } finally {
            served.addProperty("ide_type", "KITTEN")
        }
    }

    private fun popup() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
    private fun popupShowing(id: Int) = popup()?.takeIf { it.isShowing }?.contentView?.findViewById<View>(id) != null

    @Test
    fun chatPanelScreenshotSettingsAndExitButtons() {
        val room = enter()
        room.findViewById<View>(R.id.iv_screenshot).performClick()
        waitFor { popupShowing(R.id.btn_send) }
        popup().dismiss()

        room.findViewById<View>(R.id.iv_setting).performClick()
        waitFor { popupShowing(R.id.setting_item_first) }
        popup().dismiss()

        room.findViewById<View>(R.id.iv_exit).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cancel_open).performClick()
        assertTrue(room.isFinishing)
        waitFor { teacherReceived().any { it.asJsonObject["type"].asString == "quit_classroom" } }
    }

    @Test
    fun studentWithoutAClassSeesNoClassAndLeavesWithoutConfirm() {
        logIn("13800000004")
        controller = Robolectric.buildActivity(ClassRoomActivity::class.java).setup()
        val room = controller!!.get()
        waitFor { (blackboard(room) as? ClassRoomNoClassFragment)?.view != null }
        room.findViewById<View>(R.id.iv_exit).performClick()
        assertTrue(room.isFinishing)
    }
}
