package com.melberix.octopus.module.home.ui

import android.app.Activity
import android.webkit.CookieManager
import cn.melberix.android.account.util.PlatformConfig
import com.melberix.octopus.R
import com.melberix.octopus.TestBackend
import com.melberix.octopus.module.kitten.ui.PythonMobileFragment
import com.melberix.pythonmobile.dsbridge.DWebView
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
}
