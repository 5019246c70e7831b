package com.melberix.logsdk.ui

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.logging.LogManager
import app.logging.core.R
import com.melberix.octopus.TestBackend
import com.melberix.octopus.core.app.config.AppConfig
import com.melberix.octopus.core.net.base.ApiClient
import com.melberix.octopus.network.api.ClassApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ApiDataActivityTest {
    companion object {
        /** Before the application starts, so that AppConfig reads the stand-in's address. */
        @JvmStatic @BeforeClass fun backend() { TestBackend.server }
    }

    /** The log SDK as AppInitializer starts it in a debug build (the HTTP log is kept in debug mode only). */
    private fun startDebugSdk() = LogManager.createLogConfig(RuntimeEnvironment.getApplication())
        .withDebugMode(true).withBaseUrl(AppConfig.baseUrl).withUploadEnabled(true)
        .withAccessSecret("YOUR_ACCESS_SECRET").withAccessToken("YOUR_ACCESS_TOKEN").start()

    /** The rows of the list, each scrolled into view. */
    private fun rows(activity: ApiDataActivity): List<android.view.View> {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        return (0 until (list.adapter?.itemCount ?: 0)).map {
            list.scrollToPosition(it)
            shadowOf(android.os.Looper.getMainLooper()).idle()
            list.findViewHolderForAdapterPosition(it)!!.itemView
        }
    }

    private fun urls(activity: ApiDataActivity) = rows(activity).map { it.findViewById<TextView>(R.id.url).text.toString() }

    private fun open(intent: android.content.Intent) =
        Robolectric.buildActivity(ApiDataActivity::class.java, intent).setup().get()

    @Test
    fun requestsThroughApiClientAppearInTheRequestLogAndThePathFilterNarrowsIt() {
        startDebugSdk()
        val api = ApiClient.getInstance().create(ClassApi::class.java)
        runCatching { api.getGeneralConfig().blockingFirst() }
        runCatching { api.getUserType().blockingFirst() }

        val all = open(android.content.Intent(RuntimeEnvironment.getApplication(), ApiDataActivity::class.java))
        TestBackend.waitFor { urls(all).any { it.endsWith("/client/v3/user-type") } }
        assertTrue(urls(all).any { it.endsWith("/config/general") })

        val row = rows(all).first { it.findViewById<TextView>(R.id.url).text.endsWith("/client/v3/user-type") }
        // The filter shows on the full list only.
        assertEquals(android.view.View.VISIBLE, row.findViewById<TextView>(R.id.filter).visibility)
        row.findViewById<TextView>(R.id.filter).performClick()
        val intent = shadowOf(all).nextStartedActivity
        assertEquals("/client/v3/user-type", intent.getStringExtra("path"))

        val filtered = open(intent)
        TestBackend.waitFor { urls(filtered).isNotEmpty() }
        assertTrue(urls(filtered).all { it.endsWith("/client/v3/user-type") })
        assertTrue(rows(filtered).all { it.findViewById<TextView>(R.id.filter).visibility == android.view.View.GONE })
        assertTrue(filtered.findViewById<TextView>(R.id.tvTitle).text.startsWith("/client/v3/user-type["))
    }
}
