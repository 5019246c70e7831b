package com.melberix.octopus.module.home.ui

import android.app.Activity
import android.webkit.CookieManager
import cn.melberix.android.account.util.PlatformConfig
import com.melberix.octopus.R
import com.melberix.octopus.TestBackend
import com.melberix.octopus.module.kitten.ui.PythonMobileFragment
import com.melberix.pythonmobile.dsbridge.DWebView
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PythonProductActivityTest {
    private val server = TestBackend.server

    @Before
    fun logIn() {
        PlatformConfig.setContext(RuntimeEnvironment.getApplication())
        PlatformConfig.setTokenValue("stand-in-token-10001")
    }

    private fun open(url: String, workId: String): PythonMobileFragment {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        PythonProductActivity.launch(host, url, workId = workId)
        val activity = Robolectric.buildActivity(PythonProductActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get()
        TestBackend.waitFor { true }
        return activity.supportFragmentManager.findFragmentById(R.id.activity_web_frame) as PythonMobileFragment
    }

    private fun web(fragment: PythonMobileFragment): DWebView = fragment.requireView().findViewById(R.id.web_view)

    /** A page-to-app call as dsbridge.js makes it, from the web view's own bridge thread. */
    private fun call(web: DWebView, name: String, data: Any?): String {
        val bridge = shadowOf(web).getJavascriptInterface("_dsbridge")
        var answer: String? = null
        Thread {
            answer = bridge.javaClass.getMethod("call", String::class.java, String::class.java)
                .also { it.isAccessible = true }
                .invoke(bridge, name, JSONObject().put("data", data).toString()) as String
        }.start()
        TestBackend.waitFor { answer != null }
        return answer!!
    }

    @Test
    fun opensTheEditorWithTheTokenCookieAndReportsASavedWork() {
        val url = server.baseUrl() + "pages/python/index.html"
        val fragment = open(url, "5")
        assertEquals(url, shadowOf(web(fragment)).lastLoadedUrl)
        assertTrue(CookieManager.getInstance().getCookie(url).contains("token=stand-in-token-10001"))

        var saved: String? = null
        fragment.setSaveListener { saved = it }
        val message = JSONObject().put("type", "WORK_SAVED").put("payload", JSONObject().put("work_id", 88))
        assertEquals("OK", JSONObject(call(web(fragment), "postMessage", message.toString())).getString("data"))
        assertEquals("88", saved)
    }

    /** Once the page is ready the work is opened by id, and the 180 s record query saves and reads back its id. */
    @Test
    fun readyPageOpensTheWorkAndTheRecordQueryGetsTheSavedWorkId() {
        val fragment = open(server.baseUrl() + "pages/python/index.html", "5")
        val web = web(fragment)
        call(web, "_dsb.dsinit", null)
        call(web, "postMessage", JSONObject().put("type", "WEBVIEW_READY").toString())
        TestBackend.waitFor { shadowOf(web).lastEvaluatedJavascript != null }
        val open = sent(web)
        val openArg = JSONObject(JSONArray(open.getString("data")).getString(0))
        assertEquals("WORK_OPEN", openArg.getString("type"))
        assertEquals("5", openArg.getJSONObject("payload").getString("work_id"))

        var record: Triple<Boolean, Long, Boolean>? = null
        fragment.queryWorkRecord { hasCache, workId, isQueryPython -> record = Triple(hasCache, workId, isQueryPython) }
        TestBackend.waitFor { sent(web).getInt("callbackId") != open.getInt("callbackId") }
        val save = sent(web)
        assertEquals("WORK_SAVE_CURRENT", JSONObject(JSONArray(save.getString("data")).getString(0)).getString("type"))
        call(web, "_dsb.returnValue", JSONObject().put("id", save.getInt("callbackId"))
            .put("data", JSONObject().put("work_id", 88).toString()).put("complete", true))
        TestBackend.waitFor { record != null }
        assertEquals(Triple(true, 88L, true), record)
    }

    private fun sent(web: DWebView) = JSONObject(
        shadowOf(web).lastEvaluatedJavascript.substringAfter("window._handleMessageFromNative(").removeSuffix(")")
    )
}
