package com.melberix.octopus.module.trainer.ui

import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.melberix.octopus.R
import com.melberix.octopus.TestBackend
import com.melberix.octopus.module.home.ui.TrainerEggView
import com.melberix.octopus.module.personal.ui.PersonalScreens.logIn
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
class TrainerActivityTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.server
        }
    }

    /** A received trainer egg opens the trainer's page with the account's cookie set for it. */
    @Test
    fun aReceivedEggOpensTheTrainerPageWithTheAccountCookie() {
        logIn("13800000001", "octopus123")
        val app = RuntimeEnvironment.getApplication()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val url = TestBackend.server.baseUrl() + "pages/trainer/index.html"
        val egg = TrainerEggView(host).apply { setEggState(true, 202, url, null) }
        shadowOf(app).clearNextStartedActivities()
        egg.findViewById<View>(R.id.egg_img).performClick()

        val trainer = Robolectric.buildActivity(TrainerActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        TestBackend.waitFor { (trainer.findViewById<ViewGroup>(R.id.web_container)?.childCount ?: 0) > 0 }
        val web = trainer.findViewById<ViewGroup>(R.id.web_container).getChildAt(0) as WebView
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        val cookie = CookieManager.getInstance().getCookie(url)
        assertTrue(cookie, cookie.contains("stand-in-token-10001"))
    }
}
