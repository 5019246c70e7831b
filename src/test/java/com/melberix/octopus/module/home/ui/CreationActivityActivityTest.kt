package com.melberix.octopus.module.home.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import com.melberix.kittenweb.KittenWeb
import com.melberix.octopus.R
import com.melberix.octopus.TestBackend
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CreationActivityActivityTest {
    private val server = TestBackend.server

    /** A page's file input opens the system picker; the picked file goes back to the page. */
    @Test
    fun fileInputGetsThePickedFile() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        CreationActivityActivity.start(host, server.baseUrl() + "pages/kitten/index.html")
        val activity = Robolectric.buildActivity(CreationActivityActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get()
        TestBackend.waitFor { true }
        val web = activity.findViewById<KittenWeb>(R.id.web_view).getChildAt(0) as WebView

        var picked: Array<Uri>? = null
        shadowOf(web).webChromeClient!!.onShowFileChooser(web, { picked = it }, null)
        val chooser = shadowOf(activity).nextStartedActivityForResult
        assertEquals(0x9001, chooser.requestCode)
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        val file = Uri.parse("content://media/external/images/1")
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(file))
        assertArrayEquals(arrayOf(file), picked)
    }
}
