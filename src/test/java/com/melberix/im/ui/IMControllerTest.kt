package com.melberix.im.ui

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.media.MediaMetadataRetriever
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import com.melberix.im.StringRes2
import com.melberix.im.helper.TickManager
import com.melberix.im.model.IMRecallMsgMessage
import com.melberix.im.listener.MessageSendCallback
import com.melberix.octopus.module.utils.ui.ImagePreviewActivity
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import com.melberix.im.helper.GuideHelper
import java.util.UUID
import android.widget.TextView
import cn.melberix.android.account.util.PlatformConfig
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.melberix.im.IMMessageSender
import com.melberix.im.IdRes2
import com.melberix.im.ImHelper
import com.melberix.im.MessageDispatcher
import com.melberix.im.config.IMEngine
import com.melberix.im.config.ImSessionState
import com.melberix.im.config.MessageTypeChecker
import com.melberix.im.helper.ImageUploadConfig
import com.melberix.im.listener.EngineStateListener
import com.melberix.im.model.IMBaseMessage
import com.melberix.im.model.eventbus.NotifyIMDisconnect
import com.melberix.im.model.eventbus.NotifyOpenCreateFile
import com.melberix.octopus.TestBackend
import com.melberix.octopus.base.ui.BaseApplication
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import android.Manifest
import com.melberix.im.IMPopwindowHelper
import com.melberix.im.R
import com.melberix.im.VoiceManager
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * The chat panel as the classroom hosts it: the app's IM start (BaseApplication.initApp), both
 * engines logged in with the student's tokens, received chat messages added to the panel, and the
 * teacher's side of the conversation on the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class IMControllerTest {
    companion object {
        /** The settings must point at the stand-in before the app first reads them. */
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.server
        }
    }

    private val server = TestBackend.server
    private lateinit var activity: Activity
    private lateinit var panel: IMController
    private val toPanel = object : MessageDispatcher.MessageListener {
        override fun onMessage(message: IMBaseMessage<*>) {
            if (MessageTypeChecker.isChatMessageType(message.type)) panel.addIMMessage(message)
            if (message.type == "recall_msg") panel.recallAimMessage((message.content as IMRecallMsgMessage).msgId)
        }
    }

    @Before
    fun startClassroomChat() {
        BaseApplication.initApp(RuntimeEnvironment.getApplication())
        // A session of the seed account (sessions are kept by its account, 13800000001); when another
        // test has ended it, the account logs in again.
        if (server.state().tokenOf("13800000001") == null) {
            val login = """{"identity":"octopus_kid","password":"octopus123"}""".toRequestBody("application/json".toMediaType())
            OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "tiger/v3/app/accounts/login/account").post(login).build()).execute().close()
        }
        PlatformConfig.setTokenValue(server.state().tokenOf("13800000001"))
        ImSessionState.userId = "10001"
        ImSessionState.ready = false
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        panel = IMController(activity)
        activity.setContentView(panel)
        panel.bindTargetUserId("2858")
        MessageDispatcher.addListener(toPanel)
        connect()
    }

    @After
    fun leave() {
        ImSessionState.ready = true
        ImHelper.fetchHistory(null, true)
        MessageDispatcher.clearListeners()
        panel.onDestroy()
    }

    private fun connect() {
        var connected = 0
        ImHelper.login("hx_10001", "hx-pass-10001", "rong-token-10001", object : EngineStateListener {
            override fun onEngineStateChanged(engine: IMEngine, success: Boolean, errMsg: String) {
                if (success) connected++
            }
        })
        TestBackend.waitFor { connected == 2 }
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

    private fun teacherSends(type: String, value: String, id: String? = null) {
        http("im/teacher/send", JsonObject().apply {
            addProperty("to", "10001"); addProperty("type", type); addProperty("value", value); id?.let { addProperty("id", it) }
        })
    }

    /** What the teacher received from the student: [{id, type, content}]. */
    private fun teacherReceived(): JsonArray = http("im/teacher/received?from=10001").getAsJsonArray("data")

    private fun views(v: View = panel.imList!!): List<View> =
        if (v is ViewGroup) listOf(v) + (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf(v)

    private fun rowTexts() = views().filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }
    private fun retryIcons() = views().filter { it.id == IdRes2.ivRetry && it.isShown }
    private fun rows() = panel.imList!!.adapter!!.itemCount

    private fun typeAndSend(text: String) {
        panel.findViewById<View>(IdRes2.iv_keyboard).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(IdRes2.et_input).setText(text)
        dialog.findViewById<View>(IdRes2.tv_send).performClick()
    }

    @Test
    fun teacherTextShowsAsRowOnceThoughBothEnginesDeliverIt() {
        teacherSends("text", "同学们好，今天学循环", id = "t-1")
        TestBackend.waitFor { "同学们好，今天学循环" in rowTexts() }
        teacherSends("text", "同学们好，今天学循环", id = "t-1")
        Thread.sleep(300)
        TestBackend.waitFor { true }
        assertEquals(1, rows())
    }

    @Test
    fun teacherBcmFileOpensInTheEditorOnTap() {
        http("im/teacher/send", JsonObject().apply {
            addProperty("to", "10001"); addProperty("type", "file")
            add("value", JsonObject().apply { addProperty("url", "https://files.app.example/w/maze.bcm"); addProperty("name", "迷宫.bcm") })
        })
        TestBackend.waitFor { rowTexts().any { it.trim() == "迷宫.bcm" } }
        val opened = mutableListOf<NotifyOpenCreateFile>()
        val subscriber = object : Any() {
            @Subscribe
            fun on(event: NotifyOpenCreateFile) { opened.add(event) }
        }
        EventBus.getDefault().register(subscriber)
        try {
            views().first { it.id == IdRes2.content && it.isShown }.performClick()
            assertEquals("https://files.app.example/w/maze.bcm", opened.single().url)
        } finally {
            EventBus.getDefault().unregister(subscriber)
        }
    }

    @Test
    fun studentTextFromThePanelReachesTheTeacher() {
        typeAndSend("老师我写完了")
        TestBackend.waitFor { teacherReceived().any { it.asJsonObject["content"].asJsonObject["value"]?.toString() == "\"老师我写完了\"" } }
        val sent = teacherReceived().single { it.asJsonObject["content"].asJsonObject["value"]?.toString() == "\"老师我写完了\"" }.asJsonObject
        assertEquals("text", sent["type"].asString)
        TestBackend.waitFor { "老师我写完了" in rowTexts() && retryIcons().isEmpty() }
    }

    @Test
    fun pickedEmojiReachesTheTeacherAndShowsAsARow() {
        panel.findViewById<View>(IdRes2.iv_emotion).performClick()
        views(latestPopup()).filter { it.id == IdRes2.iv_emoji }[4].performClick()
        TestBackend.waitFor { teacherReceived().any { it.asJsonObject["type"].asString == "emoji" } }
        val emoji = teacherReceived().single { it.asJsonObject["type"].asString == "emoji" }.asJsonObject
        assertEquals("https://static.emoji.example/mlz/emoji/OK.gif", emoji["content"].asJsonObject["value"].asString)
        TestBackend.waitFor { rows() == 1 && views().any { it.id == IdRes2.emotionImage && it.isShown } && retryIcons().isEmpty() }
    }

    @Test
    fun failedSendShowsRetryAndRetryDelivers() {
        ImSessionState.ready = true
        ImHelper.fetchHistory(null, true)
        typeAndSend("断网时发的")
        TestBackend.waitFor { retryIcons().size == 1 }
        ImSessionState.ready = false
        connect()
        retryIcons().single().performClick()
        TestBackend.waitFor { teacherReceived().any { it.toString().contains("断网时发的") } && retryIcons().isEmpty() }
        assertEquals(1, rows())
    }

    @Test
    fun imageIsUploadedSentAndReadableByTheTeacher() {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "shot.jpg").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        var result: Pair<String, String?>? = null
        ImageUploadConfig.get().uploadImage(1, file) { ok, remote, error -> result = (if (ok) remote else "") to error }
        TestBackend.waitFor { result != null }
        val url = result!!.first
        assertTrue("upload failed: ${result!!.second}", url.isNotEmpty())
        IMMessageSender.sendImage(url, file.path, "2858", panel.createSendListener, IMMessageSender.createMessage())
        TestBackend.waitFor { teacherReceived().any { it.asJsonObject["type"].asString == "image" } }
        val image = teacherReceived().single { it.asJsonObject["type"].asString == "image" }.asJsonObject
        val sentUrl = image["content"].asJsonObject["value"].asString
        assertArrayEquals(byteArrayOf(1, 2, 3, 4), URL(sentUrl).openStream().use { it.readAllBytes() })
    }

    /** The teacher's call prompt as the classroom opens it, with the call token handed over. */
    private fun callPrompt(): View {
        VoiceManager.setAccessToken("agora-token-10001")
        IMPopwindowHelper.setImController(panel)
        IMPopwindowHelper.showRealtimeVoiceWindow(activity, 10001)!!
        return shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
    }

    @Test
    fun acceptedCallJoinsTheChannelAndHangUpLeavesIt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        callPrompt().findViewById<View>(R.id.accept_button).performClick()
        TestBackend.waitFor { VoiceManager.engine?.channel == "10001" }
        val callBar = panel.findViewById<TextView>(IdRes2.tv_hangup_right_now)
        assertTrue(callBar.isShown)
        callBar.performClick()
        panel.findViewById<View>(IdRes2.tv_hangup).performClick()
        assertNull(VoiceManager.engine?.channel)
        assertFalse(callBar.isShown)
    }

    @Test
    fun refusedCallTellsTheTeacher() {
        callPrompt().findViewById<View>(R.id.refuse_button).performClick()
        TestBackend.waitFor {
            teacherReceived().any { it.asJsonObject["type"].asString == "real_time_call_message" && it.toString().contains("refuse") }
        }
        assertNull(VoiceManager.engine?.channel)
    }

    @Test
    fun acceptingWithoutTheMicrophoneRefusesTheCall() {
        fun refusals() = teacherReceived().count { it.asJsonObject["type"].asString == "real_time_call_message" && it.toString().contains("refuse") }
        val before = refusals()
        callPrompt().findViewById<View>(R.id.accept_button).performClick()
        TestBackend.waitFor { refusals() > before }
        assertNull(VoiceManager.engine?.channel)
    }

    @Test
    fun closingTheHelpWindowLiftsItsShade() {
        val decor = activity.window.decorView as ViewGroup
        fun shades() = (0 until decor.childCount).map { decor.getChildAt(it) }.filter { it.javaClass == View::class.java }
        IMPopwindowHelper.showTeacherHelpTipsWindow(activity)
        TestBackend.waitFor { shades().size == 1 }
        IMPopwindowHelper.dismissPopupsExcept()
        TestBackend.waitFor { shades().isEmpty() }
    }

    private fun latestPopup(): View {
        TestBackend.waitFor { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing == true }
        return shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
    }

    @Test
    fun enterClassPopupGoesOnOrAsksTheTeacherForHelp() {
        IMPopwindowHelper.showEnterClassWindow(activity, "d-7")
        latestPopup().findViewById<View>(R.id.ok_right_btn).performClick()
        TestBackend.waitFor { teacherReceived().any { it.asJsonObject["type"].asString == "next_dialogue" && it.toString().contains("d-7") } }
        IMPopwindowHelper.showEnterClassWindow(activity, "d-8")
        latestPopup().findViewById<View>(R.id.cancel_left_btn).performClick()
        TestBackend.waitFor { teacherReceived().any { it.asJsonObject["type"].asString == "before_class" } }
        assertTrue(activity.getString(R.string.help_system_msg_content) in rowTexts())
    }

    @Test
    fun createGuideShowsOncePerUser() {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        val create = panel.findViewById<ImageView>(IdRes2.iv_create)
        val work = panel.findViewById<View>(IdRes2.tv_work)
        ImSessionState.userId = UUID.randomUUID().toString()
        GuideHelper.showCreateGuide(activity, create, work)
        assertEquals(2, content.childCount)
        GuideHelper.showCreateGuide(activity, create, work)
        assertEquals(2, content.childCount)
        ImSessionState.userId = UUID.randomUUID().toString()
        GuideHelper.showCreateGuide(activity, create, work)
        assertEquals(3, content.childCount)
    }

    @Test
    fun kickedByAnotherDevicePostsDisconnect() {
        val seen = mutableListOf<NotifyIMDisconnect>()
        val subscriber = object : Any() {
            @Subscribe
            fun on(event: NotifyIMDisconnect) { seen.add(event) }
        }
        EventBus.getDefault().register(subscriber)
        try {
            http("im/teacher/kick", JsonObject().apply { addProperty("to", "10001") })
            TestBackend.waitFor { seen.map { it.engineRongyun }.toSet() == setOf(IMEngine.ENGINE_RONGYUN, IMEngine.ENGINE_HUANXIN) }
            assertTrue(seen.all { it.isDisconnectedByOtherUserLogin })
        } finally {
            EventBus.getDefault().unregister(subscriber)
        }
    }

    @Test
    fun heldRecordButtonSendsTheVoiceAndSlidingUpCancelsIt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val record = panel.findViewById<View>(IdRes2.tv_record)
        fun touch(action: Int, y: Float) = record.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10f, y, 0))
        touch(MotionEvent.ACTION_DOWN, 10f)
        touch(MotionEvent.ACTION_MOVE, -120f)
        touch(MotionEvent.ACTION_UP, -120f)
        TestBackend.waitFor { true }
        touch(MotionEvent.ACTION_DOWN, 10f)
        Thread.sleep(1600)
        touch(MotionEvent.ACTION_UP, 10f)
        // Robolectric reads no media files: it is told the clip's length from its MP3 frames.
        val clip = File(RuntimeEnvironment.getApplication().filesDir, "imCache/audio").listFiles()!!.maxBy { it.name }
        ShadowMediaMetadataRetriever.addMetadata(clip.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "${clip.length() / 417 * 1152 * 1000 / 44100}")
        TestBackend.waitFor { teacherReceived().any { it.asJsonObject["type"].asString == "audio" } }
        val voice = teacherReceived().single { it.asJsonObject["type"].asString == "audio" }.asJsonObject["content"].asJsonObject["value"].asJsonObject
        assertEquals("1", voice["audio_time"].asString)
        assertArrayEquals(clip.readBytes(), URL(voice["audio_content"].asString).openStream().use { it.readAllBytes() })
        TestBackend.waitFor { rows() == 1 && retryIcons().isEmpty() }
    }

    @Test
    fun teacherTextLinkOpensLongPressCopiesAndImageTapPreviews() {
        teacherSends("text", "作业在 https://code.example/hw1 tips: 先读题")
        teacherSends("image", "https://files.app.example/img/cat.png")
        TestBackend.waitFor { rows() == 2 && views().any { it.id == IdRes2.ivImage && it.isShown } }
        val text = views().filterIsInstance<TextView>().single { it.text.startsWith("作业在") }
        val links = (text.text as Spanned).getSpans(0, text.text.length, ClickableSpan::class.java)
        assertEquals(1, links.size)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        app.clearNextStartedActivities()
        links[0].onClick(text)
        assertEquals("https://code.example/hw1", app.nextStartedActivity.data.toString())

        text.performLongClick()
        views(latestPopup()).filterIsInstance<TextView>().single { it.text == activity.getString(R.string.im_copy) }.performClick()
        val clip = (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("作业在 https://code.example/hw1 tips: 先读题", clip.getItemAt(0).text.toString())

        views().first { it.id == IdRes2.ivImage && it.isShown }.performClick()
        val preview = app.nextStartedActivity
        assertEquals(ImagePreviewActivity::class.java.name, preview.component!!.className)
        assertEquals("https://files.app.example/img/cat.png", preview.getStringExtra("picUrl"))
    }

    @Test
    fun historyLoadsAboveTheDividerAndARecalledMessageIsReplaced() {
        // what the student sent in an earlier class (the panel is not told)
        val earlier = "上节课我写了循环 ${UUID.randomUUID()}"
        IMMessageSender.sendText("2858", earlier, object : MessageSendCallback {
            override fun messageSend(status: Int, baseMsg: IMBaseMessage<*>, message: String) {}
        }, IMMessageSender.createMessage())
        TestBackend.waitFor { teacherReceived().any { it.toString().contains(earlier) } }
        panel.getListData()
        TestBackend.waitFor { earlier in rowTexts() && activity.getString(R.string.str_im_history_message) in rowTexts() }
        val id = "r-${UUID.randomUUID()}"
        teacherSends("text", "这条发错了", id = id)
        TestBackend.waitFor { "这条发错了" in rowTexts() }
        val before = rows()
        teacherSends("recall_msg", id)
        TestBackend.waitFor { activity.getString(StringRes2.str_classroom_recall_msg) in rowTexts() }
        assertFalse("这条发错了" in rowTexts())
        assertEquals(before, rows())
    }

    @Test
    fun teacherVoiceClipsPlayOneAfterAnotherAndAreReportedPlayed() {
        val looper = shadowOf(Looper.getMainLooper())
        fun unreadDots() = views().count { it.id == IdRes2.audioUnreadDot && it.isShown }
        fun played() = teacherReceived().map { it.asJsonObject }.filter { it["type"].asString == "record_play_end" }
            .map { it["content"].asJsonObject["value"].asString }
        fun sendClip(n: Int) {
            val url = "https://files.app.example/voice/$n.mp3"
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(1000, 0))
            http("im/teacher/send", JsonObject().apply {
                addProperty("to", "10001"); addProperty("type", "audio"); addProperty("id", "v-$n")
                add("value", JsonObject().apply { addProperty("audio_content", url); addProperty("audio_time", "1") })
            })
        }
        sendClip(1)
        TestBackend.waitFor { rows() == 1 && unreadDots() == 1 }
        TestBackend.waitFor { looper.idleFor(Duration.ofMillis(100)); unreadDots() == 0 }
        sendClip(2)
        TestBackend.waitFor { rows() == 2 && unreadDots() == 1 }
        TestBackend.waitFor { looper.idleFor(Duration.ofMillis(100)); played().size == 2 }
        assertEquals(listOf("v-1", "v-2"), played())
        assertEquals(0, unreadDots())
    }

    @Test
    fun classOverAndRestTipsShowOnThePanelClock() {
        IMPopwindowHelper.reset()
        TickManager.start()
        try {
            panel.showHavingClassTime(0, 301, 0)
            TestBackend.waitFor { activity.getString(R.string.im_arrived_at_the_end_of_class) in popupTexts() }
            panel.showClassRest(300, 239)
            TestBackend.waitFor { activity.getString(StringRes2.str_time_to_notice_stop_rest) in popupTexts() }
            val rest = panel.findViewById<View>(IdRes2.container_rest)
            assertTrue(rest.isShown)
            panel.stopRest()
            panel.showClassRest(300, 299)
            TestBackend.waitFor { !rest.isShown }
        } finally {
            TickManager.stop()
        }
    }

    private fun popupTexts() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.takeIf { it.isShowing }
        ?.let { p -> views(p.contentView).filterIsInstance<TextView>().map { it.text.toString() } } ?: emptyList()
}
