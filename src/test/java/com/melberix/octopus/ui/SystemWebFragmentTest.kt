package com.melberix.octopus.ui

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.melberix.octopus.R
import com.melberix.octopus.TestBackend
import com.orhanobut.hawk.Hawk
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SystemWebFragmentTest {
    private val server = TestBackend.server

    @Before
    fun freshInstall() {
        if (Hawk.isBuilt()) Hawk.deleteAll()
    }

    /** A tap on the agreement link of the privacy dialog shows the agreement page in a plain web view. */
    @Test
    fun privacyDialogLinkShowsTheAgreementPage() {
        val screen = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val splash = screen.get()
        TestBackend.waitFor { true }
        (splash.supportFragmentManager.findFragmentByTag("teenager_guard") as DialogFragment)
            .requireView().findViewById<Button>(R.id.btn_ok).performClick()
        TestBackend.waitFor { true }
        val privacy = splash.supportFragmentManager.fragments.filterIsInstance<CommonDialogFragment>().single()
        val desc = privacy.requireView().findViewById<TextView>(R.id.enter_class_tips_desc)
        val text = desc.text as Spanned
        text.getSpans(0, text.length, ClickableSpan::class.java).first().onClick(desc)
        TestBackend.waitFor { true }

        val agreement = splash.supportFragmentManager.findFragmentByTag("must_read_dialog") as DialogFragment
        val web = agreement.childFragmentManager.fragments.filterIsInstance<SystemWebFragment>().single()
            .requireView().findViewById<ViewGroup>(R.id.web_container).getChildAt(0) as WebView
        val loaded = shadowOf(web).lastLoadedUrl
        assertTrue(loaded, loaded.endsWith("userserviceProtocol.html"))

        // a rotation closes the agreement rather than rebuild it without its content
        screen.recreate()
        TestBackend.waitFor { true }
        assertNull(screen.get().supportFragmentManager.findFragmentByTag("must_read_dialog"))
    }
}
