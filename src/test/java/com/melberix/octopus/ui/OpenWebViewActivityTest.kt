package com.melberix.octopus.ui

import android.app.Activity
import android.view.ViewGroup
import android.webkit.WebView
import com.melberix.octopus.R
import com.melberix.octopus.TestBackend
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OpenWebViewActivityTest {
    private val server = TestBackend.server

    private fun open(url: String, pageName: String = ""): OpenWebViewActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        OpenWebViewActivity.open(host, url, pageName)
        return Robolectric.buildActivity(OpenWebViewActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get().also { TestBackend.waitFor { true } }
    }

    private fun web(activity: OpenWebViewActivity) =
        activity.findViewById<ViewGroup>(R.id.web_container).getChildAt(0) as WebView?

    @Test
    fun loadsItsUrlAndAnswersThePageAppInfo() {
        val url = server.baseUrl() + "pages/help.html"
        val activity = open(url, "漫画读物")
        assertEquals("extend_rocket", activity.obtainPageName())
        val web = web(activity)!!
        assertEquals(url, shadowOf(web).lastLoadedUrl)

        val bridge = shadowOf(web).getJavascriptInterface("_dsbridge") as com.melberix.octopus.utils.js.InnerJavascriptInterface
        val reply = JSONObject(bridge.call("postMessage", JSONObject().put("data", "{\"type\":\"GET_APP_INFO\"}").toString()))
        assertEquals("android", JSONObject(reply.getString("data")).getString("sys"))
    }

    /** A .pdf link is downloaded from the server and shown in the bundled viewer. */
    @Test
    fun showsADownloadedPdfInTheBundledViewer() {
        val url = server.baseUrl() + "files/handbook.pdf"
        val activity = open(url)
        TestBackend.waitFor { web(activity) != null }
        val shown = shadowOf(web(activity)).lastLoadedUrl
        assertTrue(shown, shown.startsWith("file://") && shown.contains("simpleviewer.html?file="))
        val pdf = File(shown.removePrefix("file://").substringBefore("simpleviewer.html"), shown.substringAfter("file="))
        assertTrue(pdf.readText().startsWith("%PDF-1.4"))
    }
}
