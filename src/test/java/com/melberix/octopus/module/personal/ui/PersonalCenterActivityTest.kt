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
import com.melberix.octopus.module.personal.ui.PersonalScreens.dialog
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
class PersonalCenterActivityTest {
    private val server = TestBackend.server

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.server
        }
    }

    private fun <T : FragmentActivity> open(screen: Class<T>): T {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        return Robolectric.buildActivity(screen).setup().get().also { TestBackend.waitFor { true } }
    }

    /** Opens the screen the activity started last, as the system would. */
    private fun <T : FragmentActivity> follow(from: FragmentActivity, screen: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(screen.name, intent.component!!.className)
        return Robolectric.buildActivity(screen, intent).setup().get().also { TestBackend.waitFor { true } }
    }

    @Test
    fun rowsOpenTheirScreensAndLogoutEndsTheSession() {
        logIn("13800000001", "octopus123")
        val center = open(PersonalCenterActivity::class.java)
        assertEquals("ID：10001", center.findViewById<TextView>(R.id.personal_id).text.toString())
        assertEquals("当前版本：V1.4.6", center.findViewById<TextView>(R.id.version_code).text.toString())
        val rows = mapOf(
            R.id.account_manage_parent to PersonalAccountManageActivity::class.java,
            R.id.operation_parent to OperationMonitorActivity::class.java,
            R.id.device_parent to SystemSettingActivity::class.java,
            R.id.personal_portrait_detail to PersonalInfoEditActivity::class.java,
            R.id.customer_service_parent to OpenWebViewActivity::class.java,
        )
        for ((row, screen) in rows) {
            center.findViewById<View>(row).performClick()
            assertEquals(screen.name, shadowOf(center).nextStartedActivity?.component?.className)
        }

        val token = MelbeRixAccount.getAccountToken()
        center.findViewById<View>(R.id.personal_out).performClick()
        TestBackend.waitFor { dialog(center, "logout_dialog") != null }
        dialog(center, "logout_dialog")!!.findViewById<View>(R.id.logout_confirm_btn).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(center).nextStartedActivity.component!!.className)
        TestBackend.waitFor { server.state().phoneOfToken(token) == null }
    }

    @Test
    fun changedNicknameIsShownAfterReopening() {
        logIn("13800000001", "octopus123")
        val center = open(PersonalCenterActivity::class.java)
        center.findViewById<View>(R.id.personal_portrait_detail).performClick()
        val edit = follow(center, PersonalInfoEditActivity::class.java)
        assertEquals("小章鱼", edit.findViewById<TextView>(R.id.nickname_text).text.toString())
        edit.findViewById<View>(R.id.nickname_parent).performClick()
        TestBackend.waitFor { dialog(edit, "nickname_dialog") != null }
        val nameDialog = dialog(edit, "nickname_dialog")!!
        // more than 20 characters is refused before anything is sent
        nameDialog.findViewById<EditText>(R.id.et_nick_name).setText("章".repeat(21))
        nameDialog.findViewById<Button>(R.id.save_name).performClick()
        assertEquals(edit.getString(R.string.nickname_hint), PersonalScreens.toast())
        assertEquals("小章鱼", edit.findViewById<TextView>(R.id.nickname_text).text.toString())
        Thread.sleep(1100) // the button takes one tap a second
        nameDialog.findViewById<EditText>(R.id.et_nick_name).setText("章鱼船长")
        nameDialog.findViewById<Button>(R.id.save_name).performClick()
        TestBackend.waitFor { dialog(edit, "nickname_dialog") == null }
        assertEquals("章鱼船长", edit.findViewById<TextView>(R.id.nickname_text).text.toString())

        // The server keeps it: a fresh login reads it back, and the centre shows it.
        logIn("13800000001", "octopus123")
        val again = open(PersonalCenterActivity::class.java)
        assertEquals("章鱼船长", again.findViewById<TextView>(R.id.nickname).text.toString())
    }
}
