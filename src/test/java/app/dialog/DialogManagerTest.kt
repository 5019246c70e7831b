package app.dialog

import android.app.Activity
import android.app.Application
import android.view.View
import android.widget.TextView
import app.res.layouts.LayoutIds
import app.res.layouts.StringIds
import app.res.layouts.ViewIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DialogManagerTest {

    @Test
    fun confirmDialogShowsDefaultsAndConfirmRunsCallback() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The numeric layout id the code holds is pinned to the dialog layout.
        assertEquals("dialog_common", activity.resources.getResourceEntryName(LayoutIds.dialogCommon))
        var confirmed = 0
        var cancelled = 0
        val dialog = DialogManager.showConfirmDialog(activity, { confirmed++ }, { cancelled++ })!!
        assertTrue(dialog.isShowing)

        assertEquals(activity.getString(StringIds.confirmDialogTitle), dialog.findViewById<TextView>(ViewIds.titleText)!!.text.toString())
        assertEquals(View.GONE, dialog.findViewById<TextView>(ViewIds.messageText)!!.visibility)
        assertEquals(activity.getString(StringIds.defaultCancel), dialog.findViewById<TextView>(ViewIds.cancelButton)!!.text.toString())
        val confirm = dialog.findViewById<TextView>(ViewIds.confirmButton)!!
        assertEquals(activity.getString(StringIds.defaultConfirm), confirm.text.toString())

        confirm.performClick()
        assertEquals(1, confirmed)
        assertEquals(0, cancelled)
        assertFalse(dialog.isShowing)
    }
}
