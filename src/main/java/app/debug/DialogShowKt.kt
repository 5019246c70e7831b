/*
 * Shows a dialog without dropping the activity's fullscreen layout. When the activity has that
 * flag, the dialog copies the activity's system UI flags and is shown unfocusable, then made
 * focusable again. A dialog without a window is never shown.
 */
package app.debug

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.WindowManager

fun Dialog.showWithImmersiveCheck(activity: Activity) {
    val dialogWindow = window ?: return
    val isFullScreen = activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    if (isFullScreen == View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN || isFullScreen == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
        dialogWindow.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        dialogWindow.decorView.systemUiVisibility = activity.window.decorView.systemUiVisibility
        show()
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    } else {
        show()
    }
}
