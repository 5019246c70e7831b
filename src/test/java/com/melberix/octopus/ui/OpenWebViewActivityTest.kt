package com.melberix.octopus.ui

import android.app.Activity
import android.view.ViewGroup
import android.webkit.WebView
import com.melberix.octopus.R
import com.melberix.octopus.TestBackend
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OpenWebViewActivityTest {
    private val server = TestBackend.server

    @Test
    fun loadsItsUrlAndAnswersThePageAppInfo() {
        val url = server.baseUrl() + "pages/help.html"
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        OpenWebViewActivity.open(host, url, "漫画读物")
        val activity = Robolectric.buildActivity(OpenWebViewActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get()
        TestBackend.waitFor { true }
        assertEquals("extend_rocket", activity.obtainPageName())
        val web = activity.findViewById<ViewGroup>(R.id.web_container).getChildAt(0) as WebView
        assertEquals(url, shadowOf(web).lastLoadedUrl)

        val bridge = shadowOf(web).getJavascriptInterface("_dsbridge") as com.melberix.octopus.utils.js.InnerJavascriptInterface
        val reply = JSONObject(bridge.call("postMessage", JSONObject().put("data", "{\"type\":\"GET_APP_INFO\"}").toString()))
        assertEquals("android", JSONObject(reply.getString("data")).getString("sys"))
    }
}
