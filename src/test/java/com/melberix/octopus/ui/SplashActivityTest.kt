package com.melberix.octopus.ui

import android.widget.Button
import androidx.fragment.app.DialogFragment
import app.storage.KeyValueStore
import com.orhanobut.hawk.Hawk
import com.melberix.octopus.R
import com.melberix.octopus.TestBackend
import com.melberix.octopus.model.resp.Protocol
import com.melberix.octopus.module.home.ui.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val server = TestBackend.server

    /** A fresh install: the store outlives Robolectric's per-test application. */
    @Before
    fun freshInstall() {
        if (Hawk.isBuilt()) Hawk.deleteAll()
    }

    /** Starts the app's launcher screen; the started-activity record then holds this launch's only. */
    private fun launch(): SplashActivity {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        return Robolectric.buildActivity(SplashActivity::class.java).setup().get().also { TestBackend.waitFor { true } }
    }

    private fun dialog(activity: SplashActivity, tag: String): DialogFragment? =
        activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    private fun agree(activity: SplashActivity, tag: String) {
        dialog(activity, tag)!!.requireView().findViewById<Button>(R.id.btn_ok).performClick()
        TestBackend.waitFor { true }
    }

    private fun startedHome(activity: SplashActivity) =
        shadowOf(activity).nextStartedActivity?.component?.className == HomeActivity::class.java.name

    /** Waits until the protocol list that enterHome fetches is stored. */
    private fun protocolsLoaded() = TestBackend.waitFor { KeyValueStore.get<Any>("AGREEMENT_PROTOCOL_PLATFORM") != null }

    @Test
    fun firstLaunchAgreesTeenagerGuardAndPrivacyThenStartsHome() {
        val splash = launch()
        agree(splash, "teenager_guard")
        assertTrue(KeyValueStore.getOrDefault("teenager_guard_agreed", false))
        val privacy = splash.supportFragmentManager.fragments.filterIsInstance<CommonDialogFragment>().single()
        privacy.requireView().findViewById<Button>(R.id.btn_ok).performClick()
        TestBackend.waitFor { true }

        assertTrue(KeyValueStore.getOrDefault("IS_USER_AGREE_OPEN_APP", false))
        assertEquals(37, KeyValueStore.get<Int>("ID_OF_AGREEMENT"))
        assertTrue(startedHome(splash))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun laterLaunchGoesStraightOnUntilTheServerRaisesAProtocolId() {
        val first = launch()
        agree(first, "teenager_guard")
        first.supportFragmentManager.fragments.filterIsInstance<CommonDialogFragment>().single()
            .requireView().findViewById<Button>(R.id.btn_ok).performClick()
        protocolsLoaded()

        // The server publishes a new privacy version. The next launch still holds current ids, so it
        // goes straight on, fetching the protocol list again on its way; the launch after it asks again.
        val raised = server.state().raiseProtocolId("privacyProtocol")
        val second = launch()
        assertTrue(second.supportFragmentManager.fragments.filterIsInstance<CommonDialogFragment>().isEmpty())
        assertTrue(startedHome(second))
        TestBackend.waitFor { KeyValueStore.get<Protocol>("PRIVACY_PROTOCOL_PLATFORM")?.id == raised }
        val third = launch()
        val update = third.supportFragmentManager.fragments.filterIsInstance<CommonDialogFragment>().single()
        assertNull(shadowOf(third).nextStartedActivity)
        update.requireView().findViewById<Button>(R.id.btn_ok).performClick()
        TestBackend.waitFor { true }
        assertEquals(raised, KeyValueStore.get<Int>("ID_OF_PRIVACY"))
        assertTrue(startedHome(third))
    }
}
