package com.melberix.octopus.module.personal.ui

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.overlay.SoftLightOverlay
import cn.melberix.android.account.MelbeRixAccount
import com.melberix.octopus.R
import com.melberix.octopus.TestBackend
import com.melberix.octopus.module.account.ui.LoginActivity
import com.melberix.octopus.module.home.ui.PermissionDetailsActivity
import com.melberix.octopus.module.personal.ui.PersonalScreens.logIn
import com.melberix.octopus.ui.OpenWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.view.ViewGroup
import android.widget.FrameLayout

@RunWith(RobolectricTestRunner::class)
class SystemSettingActivityTest {
    companion object {
        /** SoftLightOverlay follows the first Application it is given: one test in this JVM. */
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.server
        }
    }

    @Test
    fun eyeCareCoversTheNextScreenUntilSwitchedOff() {
        logIn("13800000001", "octopus123")
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        val center = Robolectric.buildActivity(PersonalCenterActivity::class.java).setup().get()
        center.findViewById<View>(R.id.device_parent).performClick()
        val settings = follow(center, SystemSettingActivity::class.java)
        settings.findViewById<View>(R.id.iv_eye_care_mode).performClick()
        assertTrue(SoftLightOverlay.isSoftLight())

        settings.findViewById<View>(R.id.device_parent_setting).performClick()
        val permissions = follow(settings, PermissionDetailsActivity::class.java)
        assertEquals(1, overlays(permissions))

        settings.findViewById<View>(R.id.iv_eye_care_mode).performClick()
        assertEquals(0, overlays(Robolectric.buildActivity(PersonalCenterActivity::class.java).setup().get()))
    }

    private fun <T : FragmentActivity> follow(from: FragmentActivity, screen: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(screen.name, intent.component!!.className)
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    private fun overlays(activity: FragmentActivity) = (activity.window.decorView as ViewGroup).let { decor ->
        (0 until decor.childCount).map { decor.getChildAt(it) }.count { it is FrameLayout && it.id == -1 && it.tag === activity }
    }
}
