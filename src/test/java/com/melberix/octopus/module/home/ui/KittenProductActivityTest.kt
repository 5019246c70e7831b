package com.melberix.octopus.module.home.ui

import android.app.Activity
import android.net.Uri
import android.webkit.PermissionRequest
import android.webkit.CookieManager
import android.webkit.WebView
import cn.melberix.android.account.util.PlatformConfig
import com.melberix.kittenweb.KittenWeb
import com.melberix.octopus.R
import com.melberix.octopus.TestBackend
import com.melberix.octopus.module.kitten.ui.KittenFragment
import android.widget.TextView
import app.res.layouts.ViewIds
import org.json.JSONObject
import org.robolectric.shadows.ShadowDialog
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
class KittenProductActivityTest {
    private val server = TestBackend.server

    companion object {
        /** The editor's URL setting is read when the application starts: the server runs first. */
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

    /** Opens a work the way the course screens do: KittenProductActivity.start(context, url). */
    private fun open(url: String): KittenWeb {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        KittenProductActivity.start(host, url)
        val intent = shadowOf(host).nextStartedActivity
        val activity = Robolectric.buildActivity(KittenProductActivity::class.java, intent).setup().get()
        TestBackend.waitFor { true }
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.activity_web_frame) as KittenFragment
        return fragment.requireView().findViewById(R.id.web_view)
    }

    private fun inner(web: KittenWeb) = web.getChildAt(0) as WebView

    /** A page-to-app call as the page's dsbridge.js makes it: _dsbridge.call(name, {data, _dscbstub}). */
    private fun call(web: KittenWeb, name: String, data: Any?, callback: String? = null): String {
        val bridge = shadowOf(inner(web)).getJavascriptInterface("_dsbridge")
        val args = JSONObject().put("data", data).apply { callback?.let { put("_dscbstub", it) } }
        return bridge.javaClass.getMethod("call", String::class.java, String::class.java)
            .also { it.isAccessible = true }.invoke(bridge, name, args.toString()) as String
    }

    private fun lastScript(web: KittenWeb) = shadowOf(inner(web)).lastEvaluatedJavascript

    @Test
    fun opensTheWorkUrlWithTheAccountCookie() {
        val url = server.baseUrl() + "pages/kitten/index.html?work_id=7"
        val web = open(url)
        val loaded = shadowOf(inner(web)).lastLoadedUrl
        assertTrue(loaded, loaded.startsWith(url) && loaded.contains("in_classroom=true"))
        assertTrue(CookieManager.getInstance().getCookie(url).contains("token=stand-in-token-10001"))
    }

    @Test
    fun playAudioThroughTheBridgeStartsPlaybackAndAnswersThePlayerId() {
        val web = open(server.baseUrl() + "pages/kitten/index.html")
        call(web, "play_audio", JSONObject().put("data", server.baseUrl() + "pages/kitten/meow.mp3"), "cb_play")
        TestBackend.waitFor { lastScript(web)?.startsWith("cb_play(") == true }
        val answer = JSONObject(JSONObject(lastScript(web)!!.substringAfter("cb_play(").substringBefore(".data);"))
            .getString("data"))
        assertEquals("start", answer.getString("status"))
        assertTrue(answer.getString("playerId").isNotEmpty())
    }

    @Test
    fun savedWorkReachesTheSaveListener() {
        val web = open(server.baseUrl() + "pages/kitten/index.html")
        val fragment = (web.context as KittenProductActivity).supportFragmentManager
            .findFragmentById(R.id.activity_web_frame) as KittenFragment
        var saved: Pair<String?, String?>? = null
        fragment.setSaveWorkCompleteListener { content, workId -> saved = content to workId }
        call(web, "on_kitten_loaded", null)
        call(web, "kitten_save_work_completed", JSONObject().put("work_id", "42").put("content", "thumb"), "cb_save")
        TestBackend.waitFor { saved != null }
        assertEquals("thumb" to "42", saved)
    }

    /** The app's calls wait for the page's bridge (_dsb.dsinit); the page's answer returns to the caller. */
    @Test
    fun appToPageCallsAreSentOnceThePageBridgeIsReadyAndTheirAnswersReturn() {
        val web = open(server.baseUrl() + "pages/kitten/index.html")
        val activity = web.context as KittenProductActivity
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.activity_web_frame) as KittenFragment
        var loaded: Boolean? = null
        fragment.addFinishedListener { loaded = it }
        TestBackend.waitFor { true }
        assertEquals(null, lastScript(web))

        call(web, "_dsb.dsinit", null)
        val sent = JSONObject(lastScript(web)!!.substringAfter("window._handleMessageFromNative(").removeSuffix(")"))
        assertEquals("get_project_load_state", sent.getString("method"))
        call(web, "_dsb.returnValue", JSONObject().put("id", sent.getInt("callbackId")).put("data", "load_done").put("complete", true))
        assertEquals(true, loaded)

        fragment.onPause()
        TestBackend.waitFor { true }
        assertTrue(lastScript(web)!!.contains("\"method\":\"stop_current_project\""))
    }

    /** request_android_authority answers from the permission state and offers the request when missing. */
    @Test
    fun androidAuthorityAnswersByPermissionState() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        val web = open(server.baseUrl() + "pages/kitten/index.html")
        fun status(arg: Any?) = JSONObject(JSONObject(call(web, "request_android_authority", arg)).getString("data"))
            .getString("status")

        assertEquals("success", status(JSONObject().put("type", "Audio")))
        assertEquals("success", status(JSONObject().put("type", "bluetooth")))
        assertEquals("no_support", status(JSONObject()))
        assertEquals("failed", status(JSONObject().put("type", "camera")))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(web.context.getString(com.melberix.kittenweb.R.string.request_camera_title),
            dialog.findViewById<TextView>(ViewIds.tipTitleText).text.toString())

        // the page's own request for devices gets only those the app holds: here the microphone
        var granted: List<String>? = null
        shadowOf(inner(web)).webChromeClient!!.onPermissionRequest(object : PermissionRequest() {
            override fun getOrigin() = Uri.parse(server.baseUrl())
            override fun getResources() = arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE,
                PermissionRequest.RESOURCE_AUDIO_CAPTURE, PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID)
            override fun grant(resources: Array<String>) { granted = resources.toList() }
            override fun deny() { granted = emptyList() }
        })
        assertEquals(listOf(PermissionRequest.RESOURCE_AUDIO_CAPTURE), granted)
    }
}
